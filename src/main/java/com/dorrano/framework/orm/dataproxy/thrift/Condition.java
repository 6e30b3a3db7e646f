/*
 * Holds a record of six optional text fields and two 64-bit numbers, and encodes and decodes it
 * over an Apache Thrift TProtocol using field ids 1 to 8. A string field counts as unset when it
 * is null. Each long field has a set flag stored in a shared BitSet, and that flag changes only
 * through the setters, the full constructor, clear, the copy constructor and read. The _Fields
 * enum maps ids and wire names to fields, and the generic setFieldValue, getFieldValue and isSet
 * dispatch through it. Equality, ordering and printing all walk the fields in id order.
 */
package com.dorrano.framework.orm.dataproxy.thrift;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TType;

public class Condition implements org.apache.thrift.TBase<Condition, Condition._Fields>,
    java.io.Serializable, Cloneable {
  /**
   * Struct descriptor passed to writeStructBegin. Its name is the only struct-level information
   * written.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct(
      "Condition");

  /**
   * Each field descriptor pairs a wire name with its Thrift type and numeric id. write emits the
   * descriptor before each value. The ids must match the cases in read and in
   * _Fields.findByThriftId, or a field written under one id will be skipped by the reader.
   */
  private static final org.apache.thrift.protocol.TField ORDER_ATTR_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "orderAttr", org.apache.thrift.protocol.TType.STRING, (short) 1);
  private static final org.apache.thrift.protocol.TField ORDER_DIR_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "orderDir", org.apache.thrift.protocol.TType.STRING, (short) 2);
  private static final org.apache.thrift.protocol.TField FILTER_ATTR_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "filterAttr", org.apache.thrift.protocol.TType.STRING, (short) 3);
  private static final org.apache.thrift.protocol.TField FILTER_VALUE_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "filterValue", org.apache.thrift.protocol.TType.STRING, (short) 4);
  private static final org.apache.thrift.protocol.TField FILTER_OPERATOR_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "filterOperator", org.apache.thrift.protocol.TType.STRING, (short) 5);
  private static final org.apache.thrift.protocol.TField FILTER_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "filterType", org.apache.thrift.protocol.TType.STRING, (short) 6);
  /**
   * The two limit fields use I64, so read accepts them only when the incoming type tag is I64. Any
   * other tag is skipped and the field keeps its previous value.
   */
  private static final org.apache.thrift.protocol.TField LIMIT_OFFSET_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "limitOffset", org.apache.thrift.protocol.TType.I64, (short) 7);
  private static final org.apache.thrift.protocol.TField LIMIT_RANGE_FIELD_DESC = new org.apache.thrift.protocol.TField(
      "limitRange", org.apache.thrift.protocol.TType.I64, (short) 8);

  /**
   * String fields have no separate flag: null means unset, so assigning null directly is the same
   * as calling the matching unset method.
   */
  public String orderAttr;
  public String orderDir;
  public String filterAttr;
  public String filterValue;
  public String filterOperator;
  public String filterType;
  /**
   * Primitive longs cannot be null, so their set state lives in __isset_bit_vector at the indexes
   * below. Assigning these public fields directly does not change the bit; only the setters, the
   * full constructor and read set it.
   */
  public long limitOffset;
  public long limitRange;
  /**
   * Bit indexes into __isset_bit_vector: 0 for limitOffset and 1 for limitRange, matching the size
   * of 2 given when the BitSet is created.
   */
  private static final int __LIMITOFFSET_ISSET_ID = 0;
  private static final int __LIMITRANGE_ISSET_ID = 1;

  /**
   * The set of fields this struct contains, along with convenience methods for finding and
   * manipulating them.
   */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant stores the numeric id and wire name used by read and write. The ids run from 1
     * to 8 with no gaps.
     */
    ORDER_ATTR((short) 1, "orderAttr"), ORDER_DIR((short) 2, "orderDir"), FILTER_ATTR((short) 3,
        "filterAttr"), FILTER_VALUE((short) 4, "filterValue"), FILTER_OPERATOR((short) 5,
        "filterOperator"), FILTER_TYPE((short) 6, "filterType"), LIMIT_OFFSET((short) 7,
        "limitOffset"), LIMIT_RANGE((short) 8, "limitRange");

    /**
     * Name lookup table, filled once in the static block from every constant, so findByName costs
     * a single hash lookup.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Keys are the wire names, so "filterType" maps to FILTER_TYPE; the enum constant names
      // themselves are not keys.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Maps a wire id to its constant with a switch. Any id outside 1 to 8 yields null, which
     * fieldForId passes straight through.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch (fieldId) {
        case 1:
          return ORDER_ATTR;
        case 2:
          return ORDER_DIR;
        case 3:
          return FILTER_ATTR;
        case 4:
          return FILTER_VALUE;
        case 5:
          return FILTER_OPERATOR;
        case 6:
          return FILTER_TYPE;
        case 7:
          return LIMIT_OFFSET;
        case 8:
          return LIMIT_RANGE;
        default:
          return null;
      }
    }

    /**
     * Does the same lookup as findByThriftId but turns the null for an unknown id into an
     * IllegalArgumentException that names the id. For example, 9 gives "Field 9 doesn't exist!".
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null)
        throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Returns null for a name that matches no field.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  /**
   * Holds only the set flags for the two long fields; the string fields never touch it.
   */
  private BitSet __isset_bit_vector = new BitSet(2);
  /**
   * Per-field metadata, registered for Condition.class so Thrift code can look up the field layout
   * from the class. It is wrapped as unmodifiable so callers cannot change it.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps its entries in _Fields declaration order, which is id order from 1 to 8.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.ORDER_ATTR, new FieldMetaData("orderAttr",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.STRING)));
    tmpMap.put(_Fields.ORDER_DIR, new FieldMetaData("orderDir",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.STRING)));
    tmpMap.put(_Fields.FILTER_ATTR, new FieldMetaData("filterAttr",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.STRING)));
    tmpMap.put(_Fields.FILTER_VALUE, new FieldMetaData("filterValue",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.STRING)));
    tmpMap.put(_Fields.FILTER_OPERATOR, new FieldMetaData("filterOperator",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.STRING)));
    tmpMap.put(_Fields.FILTER_TYPE, new FieldMetaData("filterType",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.STRING)));
    tmpMap.put(_Fields.LIMIT_OFFSET, new FieldMetaData("limitOffset",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.I64)));
    tmpMap.put(_Fields.LIMIT_RANGE, new FieldMetaData("limitRange",
        org.apache.thrift.TFieldRequirementType.DEFAULT, new FieldValueMetaData(
            TType.I64)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registration happens once, when the class is initialized.
    FieldMetaData.addStructMetaDataMap(Condition.class, metaDataMap);
  }

  /**
   * Leaves every string null and both long flags clear, so a fresh instance reports every field as
   * unset while both longs read as 0.
   */
  public Condition() {}

  /**
   * Unlike the no-arg constructor, this one marks both limits as set even when 0 is passed, so
   * isSetLimitOffset and isSetLimitRange return true afterward.
   */
  public Condition(String orderAttr, String orderDir, String filterAttr, String filterValue,
      String filterOperator, String filterType, long limitOffset, long limitRange) {
    this();
    this.orderAttr = orderAttr;
    this.orderDir = orderDir;
    this.filterAttr = filterAttr;
    this.filterValue = filterValue;
    this.filterOperator = filterOperator;
    this.filterType = filterType;
    this.limitOffset = limitOffset;
    setLimitOffsetIsSet(true);
    this.limitRange = limitRange;
    setLimitRangeIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Condition(Condition other) {
    // Copies the set flags bit for bit from other. A limit that was unset in the source therefore
    // stays unset in the copy, even though its value is copied as well.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Strings are immutable, so sharing the reference is enough for a copy. The check simply
    // leaves unset fields null.
    if (other.isSetOrderAttr()) {
      this.orderAttr = other.orderAttr;
    }
    if (other.isSetOrderDir()) {
      this.orderDir = other.orderDir;
    }
    if (other.isSetFilterAttr()) {
      this.filterAttr = other.filterAttr;
    }
    if (other.isSetFilterValue()) {
      this.filterValue = other.filterValue;
    }
    if (other.isSetFilterOperator()) {
      this.filterOperator = other.filterOperator;
    }
    if (other.isSetFilterType()) {
      this.filterType = other.filterType;
    }
    // The long values are copied whatever their flags say, so an unset limit carries its stored
    // number across.
    this.limitOffset = other.limitOffset;
    this.limitRange = other.limitRange;
  }

  /**
   * Returns a new instance built by the copy constructor, so later field assignments on either
   * object do not show in the other.
   */
  public Condition deepCopy() {
    return new Condition(this);
  }

  /**
   * Returns the object to the no-arg constructor state: strings null, both flags cleared and both
   * longs 0.
   */
  public void clear() {
    this.orderAttr = null;
    this.orderDir = null;
    this.filterAttr = null;
    this.filterValue = null;
    this.filterOperator = null;
    this.filterType = null;
    setLimitOffsetIsSet(false);
    this.limitOffset = 0;
    setLimitRangeIsSet(false);
    this.limitRange = 0;
  }

  public String getOrderAttr() {
    return this.orderAttr;
  }

  /**
   * Returns this so setters can be chained, e.g. new
   * Condition().setOrderAttr("a").setLimitRange(10).
   */
  public Condition setOrderAttr(String orderAttr) {
    this.orderAttr = orderAttr;
    return this;
  }

  public void unsetOrderAttr() {
    this.orderAttr = null;
  }

  /**
   * Returns true if field orderAttr is set (has been assigned a value) and false otherwise
   */
  public boolean isSetOrderAttr() {
    return this.orderAttr != null;
  }

  /**
   * Passing true does nothing for a string field, because being set here just means being
   * non-null. Only false has an effect, which is to clear the value.
   */
  public void setOrderAttrIsSet(boolean value) {
    if (!value) {
      this.orderAttr = null;
    }
  }

  public String getOrderDir() {
    return this.orderDir;
  }

  public Condition setOrderDir(String orderDir) {
    this.orderDir = orderDir;
    return this;
  }

  public void unsetOrderDir() {
    this.orderDir = null;
  }

  /**
   * Returns true if field orderDir is set (has been assigned a value) and false otherwise
   */
  public boolean isSetOrderDir() {
    return this.orderDir != null;
  }

  public void setOrderDirIsSet(boolean value) {
    if (!value) {
      this.orderDir = null;
    }
  }

  public String getFilterAttr() {
    return this.filterAttr;
  }

  public Condition setFilterAttr(String filterAttr) {
    this.filterAttr = filterAttr;
    return this;
  }

  public void unsetFilterAttr() {
    this.filterAttr = null;
  }

  /**
   * Returns true if field filterAttr is set (has been assigned a value) and false otherwise
   */
  public boolean isSetFilterAttr() {
    return this.filterAttr != null;
  }

  public void setFilterAttrIsSet(boolean value) {
    if (!value) {
      this.filterAttr = null;
    }
  }

  public String getFilterValue() {
    return this.filterValue;
  }

  public Condition setFilterValue(String filterValue) {
    this.filterValue = filterValue;
    return this;
  }

  public void unsetFilterValue() {
    this.filterValue = null;
  }

  /**
   * Returns true if field filterValue is set (has been assigned a value) and false otherwise
   */
  public boolean isSetFilterValue() {
    return this.filterValue != null;
  }

  public void setFilterValueIsSet(boolean value) {
    if (!value) {
      this.filterValue = null;
    }
  }

  public String getFilterOperator() {
    return this.filterOperator;
  }

  public Condition setFilterOperator(String filterOperator) {
    this.filterOperator = filterOperator;
    return this;
  }

  public void unsetFilterOperator() {
    this.filterOperator = null;
  }

  /**
   * Returns true if field filterOperator is set (has been assigned a value) and false otherwise
   */
  public boolean isSetFilterOperator() {
    return this.filterOperator != null;
  }

  public void setFilterOperatorIsSet(boolean value) {
    if (!value) {
      this.filterOperator = null;
    }
  }

  public String getFilterType() {
    return this.filterType;
  }

  public Condition setFilterType(String filterType) {
    this.filterType = filterType;
    return this;
  }

  public void unsetFilterType() {
    this.filterType = null;
  }

  /**
   * Returns true if field filterType is set (has been assigned a value) and false otherwise
   */
  public boolean isSetFilterType() {
    return this.filterType != null;
  }

  public void setFilterTypeIsSet(boolean value) {
    if (!value) {
      this.filterType = null;
    }
  }

  public long getLimitOffset() {
    return this.limitOffset;
  }

  /**
   * Sets the value and the flag together; writing the public field directly would leave the flag
   * untouched.
   */
  public Condition setLimitOffset(long limitOffset) {
    this.limitOffset = limitOffset;
    setLimitOffsetIsSet(true);
    return this;
  }

  /**
   * Clears only the flag. The stored number stays, so getLimitOffset still returns it and write
   * still sends it.
   */
  public void unsetLimitOffset() {
    __isset_bit_vector.clear(__LIMITOFFSET_ISSET_ID);
  }

  /**
   * Returns true if field limitOffset is set (has been assigned a value) and false otherwise
   */
  public boolean isSetLimitOffset() {
    return __isset_bit_vector.get(__LIMITOFFSET_ISSET_ID);
  }

  /**
   * Apart from clear and the copy constructor, this is the only code that touches bit 0; read and
   * the full constructor both go through it.
   */
  public void setLimitOffsetIsSet(boolean value) {
    __isset_bit_vector.set(__LIMITOFFSET_ISSET_ID, value);
  }

  public long getLimitRange() {
    return this.limitRange;
  }

  public Condition setLimitRange(long limitRange) {
    this.limitRange = limitRange;
    setLimitRangeIsSet(true);
    return this;
  }

  /**
   * As with unsetLimitOffset, the value in limitRange is left in place.
   */
  public void unsetLimitRange() {
    __isset_bit_vector.clear(__LIMITRANGE_ISSET_ID);
  }

  /**
   * Returns true if field limitRange is set (has been assigned a value) and false otherwise
   */
  public boolean isSetLimitRange() {
    return __isset_bit_vector.get(__LIMITRANGE_ISSET_ID);
  }

  public void setLimitRangeIsSet(boolean value) {
    __isset_bit_vector.set(__LIMITRANGE_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by _Fields. A null value unsets the field, and any other value is cast to
   * the field's type, so a value of the wrong class, such as an Integer for LIMIT_OFFSET, throws
   * ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
      case ORDER_ATTR:
        if (value == null) {
          unsetOrderAttr();
        } else {
          setOrderAttr((String) value);
        }
        break;

      case ORDER_DIR:
        if (value == null) {
          unsetOrderDir();
        } else {
          setOrderDir((String) value);
        }
        break;

      case FILTER_ATTR:
        if (value == null) {
          unsetFilterAttr();
        } else {
          setFilterAttr((String) value);
        }
        break;

      case FILTER_VALUE:
        if (value == null) {
          unsetFilterValue();
        } else {
          setFilterValue((String) value);
        }
        break;

      case FILTER_OPERATOR:
        if (value == null) {
          unsetFilterOperator();
        } else {
          setFilterOperator((String) value);
        }
        break;

      case FILTER_TYPE:
        if (value == null) {
          unsetFilterType();
        } else {
          setFilterType((String) value);
        }
        break;

      // The Long is unboxed and passed to setLimitOffset, which also sets the flag.
      case LIMIT_OFFSET:
        if (value == null) {
          unsetLimitOffset();
        } else {
          setLimitOffset((Long) value);
        }
        break;

      case LIMIT_RANGE:
        if (value == null) {
          unsetLimitRange();
        } else {
          setLimitRange((Long) value);
        }
        break;

    }
  }

  /**
   * Long fields are returned boxed, and they are returned even when unset, in which case the
   * result is the stored value (0 after clear). A null field throws NullPointerException from the
   * switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
      case ORDER_ATTR:
        return getOrderAttr();

      case ORDER_DIR:
        return getOrderDir();

      case FILTER_ATTR:
        return getFilterAttr();

      case FILTER_VALUE:
        return getFilterValue();

      case FILTER_OPERATOR:
        return getFilterOperator();

      case FILTER_TYPE:
        return getFilterType();

      case LIMIT_OFFSET:
        return new Long(getLimitOffset());

      case LIMIT_RANGE:
        return new Long(getLimitRange());

    }
    // Reached only if a _Fields constant has no case above.
    throw new IllegalStateException();
  }

  /**
   * Returns true if field corresponding to fieldID is set (has been assigned a value) and false
   * otherwise
   */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly with IllegalArgumentException, unlike getFieldValue and
    // setFieldValue.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
      case ORDER_ATTR:
        return isSetOrderAttr();
      case ORDER_DIR:
        return isSetOrderDir();
      case FILTER_ATTR:
        return isSetFilterAttr();
      case FILTER_VALUE:
        return isSetFilterValue();
      case FILTER_OPERATOR:
        return isSetFilterOperator();
      case FILTER_TYPE:
        return isSetFilterType();
      case LIMIT_OFFSET:
        return isSetLimitOffset();
      case LIMIT_RANGE:
        return isSetLimitRange();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Hands off to the typed overload. Any object that is not a Condition, including null,
    // compares unequal.
    if (that == null)
      return false;
    if (that instanceof Condition)
      return this.equals((Condition) that);
    return false;
  }

  /**
   * Compares the fields in id order and returns false at the first difference.
   */
  public boolean equals(Condition that) {
    if (that == null)
      return false;

    // For each string field, two unset values count as equal, one set and one unset count as
    // unequal, and two set values must match by String.equals.
    boolean this_present_orderAttr = true && this.isSetOrderAttr();
    boolean that_present_orderAttr = true && that.isSetOrderAttr();
    if (this_present_orderAttr || that_present_orderAttr) {
      if (!(this_present_orderAttr && that_present_orderAttr))
        return false;
      if (!this.orderAttr.equals(that.orderAttr))
        return false;
    }

    boolean this_present_orderDir = true && this.isSetOrderDir();
    boolean that_present_orderDir = true && that.isSetOrderDir();
    if (this_present_orderDir || that_present_orderDir) {
      if (!(this_present_orderDir && that_present_orderDir))
        return false;
      if (!this.orderDir.equals(that.orderDir))
        return false;
    }

    boolean this_present_filterAttr = true && this.isSetFilterAttr();
    boolean that_present_filterAttr = true && that.isSetFilterAttr();
    if (this_present_filterAttr || that_present_filterAttr) {
      if (!(this_present_filterAttr && that_present_filterAttr))
        return false;
      if (!this.filterAttr.equals(that.filterAttr))
        return false;
    }

    boolean this_present_filterValue = true && this.isSetFilterValue();
    boolean that_present_filterValue = true && that.isSetFilterValue();
    if (this_present_filterValue || that_present_filterValue) {
      if (!(this_present_filterValue && that_present_filterValue))
        return false;
      if (!this.filterValue.equals(that.filterValue))
        return false;
    }

    boolean this_present_filterOperator = true && this.isSetFilterOperator();
    boolean that_present_filterOperator = true && that.isSetFilterOperator();
    if (this_present_filterOperator || that_present_filterOperator) {
      if (!(this_present_filterOperator && that_present_filterOperator))
        return false;
      if (!this.filterOperator.equals(that.filterOperator))
        return false;
    }

    boolean this_present_filterType = true && this.isSetFilterType();
    boolean that_present_filterType = true && that.isSetFilterType();
    if (this_present_filterType || that_present_filterType) {
      if (!(this_present_filterType && that_present_filterType))
        return false;
      if (!this.filterType.equals(that.filterType))
        return false;
    }

    // Presence is fixed at true for the long fields, so the two values are compared directly and
    // the set flags play no part. For example, an unset limit holding 5 equals a set limit holding
    // 5.
    boolean this_present_limitOffset = true;
    boolean that_present_limitOffset = true;
    if (this_present_limitOffset || that_present_limitOffset) {
      if (!(this_present_limitOffset && that_present_limitOffset))
        return false;
      if (this.limitOffset != that.limitOffset)
        return false;
    }

    boolean this_present_limitRange = true;
    boolean that_present_limitRange = true;
    if (this_present_limitRange || that_present_limitRange) {
      if (!(this_present_limitRange && that_present_limitRange))
        return false;
      if (this.limitRange != that.limitRange)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Returns the same constant for every instance, which stays consistent with equals because
    // equal objects always get equal hashes.
    return 0;
  }

  @Override
  public int compareTo(Condition other) {
    // Objects of different runtime classes are ordered by class name before any field is examined.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Condition typedOther = (Condition) other;

    // For each field in id order, an unset field sorts before a set one, because Boolean false
    // compares below true. So if this has orderAttr and other lacks it, the result is 1. Values
    // are compared only when both are set, and the first nonzero result is returned.
    lastComparison = Boolean.valueOf(isSetOrderAttr()).compareTo(typedOther.isSetOrderAttr());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOrderAttr()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.orderAttr,
          typedOther.orderAttr);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOrderDir()).compareTo(typedOther.isSetOrderDir());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOrderDir()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.orderDir, typedOther.orderDir);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFilterAttr()).compareTo(typedOther.isSetFilterAttr());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFilterAttr()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.filterAttr,
          typedOther.filterAttr);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFilterValue()).compareTo(typedOther.isSetFilterValue());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFilterValue()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.filterValue,
          typedOther.filterValue);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFilterOperator()).compareTo(
        typedOther.isSetFilterOperator());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFilterOperator()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.filterOperator,
          typedOther.filterOperator);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFilterType()).compareTo(typedOther.isSetFilterType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFilterType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.filterType,
          typedOther.filterType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // The long fields are compared by flag first here, so unlike in equals, an unset limit sorts
    // before a set limit even when both hold the same number.
    lastComparison = Boolean.valueOf(isSetLimitOffset()).compareTo(typedOther.isSetLimitOffset());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLimitOffset()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.limitOffset,
          typedOther.limitOffset);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLimitRange()).compareTo(typedOther.isSetLimitRange());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLimitRange()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.limitRange,
          typedOther.limitRange);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * An unknown id gives null rather than an exception.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Reads fields in whatever order they arrive until the STOP marker. Fields missing from the
   * input keep their current values, since nothing is cleared first.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    org.apache.thrift.protocol.TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      // STOP ends the struct, and readFieldEnd is not called for it.
      if (field.type == org.apache.thrift.protocol.TType.STOP) {
        break;
      }
      switch (field.id) {
        case 1: // ORDER_ATTR
          // A field whose id matches but whose type tag does not is skipped rather than failing,
          // and the stored value is left unchanged.
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.orderAttr = iprot.readString();
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // ORDER_DIR
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.orderDir = iprot.readString();
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // FILTER_ATTR
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.filterAttr = iprot.readString();
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // FILTER_VALUE
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.filterValue = iprot.readString();
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // FILTER_OPERATOR
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.filterOperator = iprot.readString();
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: // FILTER_TYPE
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.filterType = iprot.readString();
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 7: // LIMIT_OFFSET
          if (field.type == org.apache.thrift.protocol.TType.I64) {
            this.limitOffset = iprot.readI64();
            // The flag is set only when a value actually arrives, so after reading into a fresh
            // instance, isSetLimitOffset tells whether the input carried id 7.
            setLimitOffsetIsSet(true);
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 8: // LIMIT_RANGE
          if (field.type == org.apache.thrift.protocol.TType.I64) {
            this.limitRange = iprot.readI64();
            setLimitRangeIsSet(true);
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Ids outside 1 to 8 are skipped according to their type tag, so the stream stays aligned
        // for the next field.
        default:
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // validate has an empty body, so this call never rejects anything.
    validate();
  }

  /**
   * Validates and then writes the struct. Each of the six strings is sent only when it is
   * non-null, while both limits are always sent.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.orderAttr != null) {
      oprot.writeFieldBegin(ORDER_ATTR_FIELD_DESC);
      oprot.writeString(this.orderAttr);
      oprot.writeFieldEnd();
    }
    if (this.orderDir != null) {
      oprot.writeFieldBegin(ORDER_DIR_FIELD_DESC);
      oprot.writeString(this.orderDir);
      oprot.writeFieldEnd();
    }
    if (this.filterAttr != null) {
      oprot.writeFieldBegin(FILTER_ATTR_FIELD_DESC);
      oprot.writeString(this.filterAttr);
      oprot.writeFieldEnd();
    }
    if (this.filterValue != null) {
      oprot.writeFieldBegin(FILTER_VALUE_FIELD_DESC);
      oprot.writeString(this.filterValue);
      oprot.writeFieldEnd();
    }
    if (this.filterOperator != null) {
      oprot.writeFieldBegin(FILTER_OPERATOR_FIELD_DESC);
      oprot.writeString(this.filterOperator);
      oprot.writeFieldEnd();
    }
    if (this.filterType != null) {
      oprot.writeFieldBegin(FILTER_TYPE_FIELD_DESC);
      oprot.writeString(this.filterType);
      oprot.writeFieldEnd();
    }
    // The limit fields are written without checking their flags, so an unset limit is sent as its
    // stored value (0 after clear). A reader of this output will mark that limit as set.
    oprot.writeFieldBegin(LIMIT_OFFSET_FIELD_DESC);
    oprot.writeI64(this.limitOffset);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(LIMIT_RANGE_FIELD_DESC);
    oprot.writeI64(this.limitRange);
    oprot.writeFieldEnd();
    // The STOP marker tells read where the struct ends.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Builds text such as "Condition(orderAttr:x, orderDir:y, ...)", printing null literally for
    // unset strings.
    StringBuilder sb = new StringBuilder("Condition(");
    boolean first = true;

    sb.append("orderAttr:");
    if (this.orderAttr == null) {
      sb.append("null");
    } else {
      sb.append(this.orderAttr);
    }
    // first is false after each field, so every check below appends the separator. The output has
    // ", " between each pair of fields and none before the first.
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("orderDir:");
    if (this.orderDir == null) {
      sb.append("null");
    } else {
      sb.append(this.orderDir);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("filterAttr:");
    if (this.filterAttr == null) {
      sb.append("null");
    } else {
      sb.append(this.filterAttr);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("filterValue:");
    if (this.filterValue == null) {
      sb.append("null");
    } else {
      sb.append(this.filterValue);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("filterOperator:");
    if (this.filterOperator == null) {
      sb.append("null");
    } else {
      sb.append(this.filterOperator);
    }
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("filterType:");
    if (this.filterType == null) {
      sb.append("null");
    } else {
      sb.append(this.filterType);
    }
    first = false;
    if (!first)
      sb.append(", ");
    // The longs print their stored values regardless of their flags.
    sb.append("limitOffset:");
    sb.append(this.limitOffset);
    first = false;
    if (!first)
      sb.append(", ");
    sb.append("limitRange:");
    sb.append(this.limitRange);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * The body is empty, so the calls from read and write never throw from here.
   */
  public void validate() throws org.apache.thrift.TException {
  }
}
