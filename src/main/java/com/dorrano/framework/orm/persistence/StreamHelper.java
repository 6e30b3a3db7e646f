/*
 * Converts entities to and from the JSON the persistence layer stores, and drives cascading saves
 * and removes. Each persisted field is written by kind: simple and JSON-able values go in as they
 * are, by-reference fields become "className:key" reference keys, by-value fields become nested
 * JSON arrays headed by the class name, and anything else is Java-serialized and Base64-encoded.
 * Json2Object reverses this: it builds the entity, as a cglib proxy when a lazy reference field
 * exists, then fills fields and resolves references through batched session lookups. All reference
 * lookups, cascade puts and cascade removes go through the session given to the constructor.
 */
package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.util.ReflectionUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.iharder.Base64;
import net.sf.cglib.proxy.Enhancer;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.WordUtils;

/**
 * a util class to do transform from object to json or from json to object
 */
public class StreamHelper {

  /**
   * Session used for every reference lookup (get) and every cascade put and remove made by this
   * helper.
   */
  private PersistenceSession session;

  public StreamHelper(PersistenceSession session) {
    this.session = session;
  }

  /**
   * make byte[] to object
   * 
   * @param datas
   * @return
   * @throws ORMException
   */
  private Object bytes2Object(byte[] datas) throws ORMException {
    try {
      // Reads exactly one object from the array; Json2Object feeds it the Base64-decoded text of a
      // field that object2Json serialized.
      ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(datas));
      Object object = inputStream.readObject();
      inputStream.close();
      return object;
    } catch (IOException e) {
      throw new ORMException(e.getMessage(), e);
    } catch (ClassNotFoundException e) {
      throw new ORMException(e.getMessage(), e);
    }
  }

  /**
   * make object to byte[]
   * 
   * @param object
   * @return
   * @throws ORMException
   */
  public byte[] object2Bytes(Object object) throws ORMException {
    try {
      // Used by object2Json for fields that are neither simple, JSON-able, by-reference nor
      // by-value; the bytes are Base64-encoded there before being put into the JSON.
      ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream outputStream = new ObjectOutputStream(arrayOutputStream);
      outputStream.writeObject(object);
      byte[] objectBytes = arrayOutputStream.toByteArray();
      outputStream.close();
      return objectBytes;
    } catch (IOException e) {
      throw new ORMException(e.getMessage(), e);
    }
  }

  /***********************
   * Get Object By reference
   * **********************/
  /**
   * get map from JsonArray which contains reference ID and class
   * 
   * @param jsonArray
   * @return
   * @throws ORMException
   */
  public <V> Map<String, V> getMapFromReferenceKeys(JSONArray jsonArray, Map<String, V> map)
      throws ORMException {
    // The result is a new HashMap; an empty array gives it back empty, with no session call.
    map = new HashMap<String, V>();

    if (jsonArray.isEmpty()) {
      return map;
    }

    // Expects [className, {mapKey: referenceKey}], the shape getReferenceKeysFromMap writes;
    // keyReferenceKey remembers which map key each reference belongs to, and referenceKeyList
    // feeds a single batched lookup.
    Map<String, String> keyReferenceKey = new HashMap<String, String>();
    List<String> referenceKeyList = new ArrayList<String>();
    String className = jsonArray.getString(0);
    JSONObject jsonObject = jsonArray.getJSONObject(1);
    JSONArray jsonKey = jsonObject.names();
    for (int i = 0; i < jsonKey.size(); i++) {
      String key = jsonKey.getString(i);
      String referenceKey = jsonObject.getString(key);
      keyReferenceKey.put(key, referenceKey);
      referenceKeyList.add(referenceKey);
    }

    Map<String, ?> resultMap = null;
    try {
      // One session.get call fetches all referenced entities of the recorded class; an unknown
      // class name becomes an ORMException.
      resultMap = session.get(referenceKeyList, Class.forName(className));
    } catch (ClassNotFoundException e) {
      throw new ORMException(e.getMessage(), e);
    }
    // Map keys whose referenced entity is absent from the lookup result are left out, so the map
    // can come back smaller than the one stored.
    for (String key : keyReferenceKey.keySet()) {
      if (resultMap.containsKey(keyReferenceKey.get(key))) {
        map.put(key, (V) resultMap.get(keyReferenceKey.get(key)));
      }
    }

    return map;
  }

  /**
   * get collection from JsonArray which contains reference ID and class
   * 
   * @param jsonArray
   * @return
   * @throws ORMException
   */
  private <T> void getCollectionFromReferenceKeys(JSONArray jsonArray, Collection<T> collection)
      throws ORMException {
    if (jsonArray.isEmpty()) {
      return;
    }

    // Expects [className, key1, key2, ...] as written by getReferenceKeysFromCollection; index 0
    // holds the class, so keys start at index 1.
    List<String> keyList = new ArrayList<String>();
    String className = jsonArray.getString(0);
    for (int i = 1; i < jsonArray.size(); i++) {
      keyList.add(jsonArray.getString(i));
    }

    Map<String, ?> resultMap = null;
    try {
      resultMap = session.get(keyList, Class.forName(className));
    } catch (ClassNotFoundException e) {
      throw new ORMException(e.getMessage(), e);
    }
    // Walks the stored key order, so a list keeps that order; keys not found are skipped, and a
    // repeated key adds its entity again, which a HashSet then collapses by equals.
    for (String key : keyList) {
      if (resultMap.containsKey(key)) {
        collection.add((T) resultMap.get(key));
      }
    }
  }

  /**
   * get list from JsonArray which contains reference ID and class
   * 
   * @param jsonArray
   * @return
   * @throws ORMException
   */
  public <T> List<T> getListFromReferenceKeys(JSONArray jsonArray, List<T> list)
      throws ORMException {
    // Returns a new ArrayList filled in stored key order.
    list = new ArrayList<T>();
    getCollectionFromReferenceKeys(jsonArray, list);

    return list;
  }

  /**
   * get set from JsonArray which contains reference ID and class
   * 
   * @param jsonArray
   * @return
   * @throws ORMException
   */
  public <T> Set<T> getSetFromReferenceKeys(JSONArray jsonArray, Set<T> set) throws ORMException {
    // Returns a new HashSet; element order is not kept.
    set = new HashSet<T>();
    getCollectionFromReferenceKeys(jsonArray, set);

    return set;
  }

  /**
   * get filed object from an entity key
   * 
   * @param classKey
   * @return
   * @throws ORMException
   */
  public Object getObjectFromReferenceKey(String classKey) throws ORMException {
    // The limit of 2 splits only at the first colon, so "a.b.User:x:y" gives class "a.b.User" and
    // key "x:y".
    String[] classAndKey = classKey.split(":", 2);
    if (classAndKey.length != 2) {
      throw new ORMException("Invalid class key pair. " + classKey);
    }

    try {
      // Any failure, from class loading or from the lookup itself, is wrapped in an ORMException.
      return session.get(classAndKey[1], Class.forName(classAndKey[0]));
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    }
  }

  /***********************
   * get Reference Key
   * **********************/
  /**
   * get a reference key of an entity that is going to persist
   * 
   * @param entity
   */
  public String getReferenceKeyFromObject(Object entity) throws ORMException {
    // Delegates with key generation off, so an entity whose key is null makes this throw.
    return getReferenceKeyFromObject(entity, false);
  }

  /**
   * get a reference key of an entity that is going to persist
   * 
   * @param entity
   */
  public String getReferenceKeyFromObject(Object entity, boolean autoGen) throws ORMException {
    // The class name written into the key comes from ClassHelper.getEntityClass, not directly from
    // the runtime class.
    Class<? extends Object> classType = ClassHelper.getEntityClass(entity.getClass());
    AnnotationInfo annotationInfo = AnnotationHelper.getAnnotation(classType);
    try {
      Field field = annotationInfo.getKeyField();
      field.setAccessible(true);
      Object key = field.get(entity);

      if (key == null && annotationInfo.isKeyAutoGen() && autoGen) {
        String uuid = UUID.randomUUID().toString();
        annotationInfo.getKeyField().set(entity, uuid);
        key = field.get(entity);
      }

      if (key == null) {
        throw new ORMException("reference ID is null");
      }

      // For class a.b.User with key 42 this gives "a.b.User:42", the form
      // getObjectFromReferenceKey splits apart.
      return classType.getName() + ":" + key.toString();
    } catch (Exception e) {
      // The ORMException thrown for a null key is caught here too and comes out wrapped inside
      // another one with the same message.
      throw new ORMException(e.getMessage(), e);
    }
  }

  /**
   * get a JsonArray from a Collection, which will be persisted later
   * 
   * @param collection
   */
  public <T> JSONArray getReferenceKeysFromCollection(Collection<T> collection) throws ORMException {
    JSONArray jsonArray = new JSONArray();
    String className = null;

    // An empty collection gives an empty array with no class header; the readers check isEmpty
    // before reading index 0.
    if (collection.size() == 0) {
      return jsonArray;
    }

    // Two entities of class X with keys "a" and "b" give ["X","a","b"]: the class is added once,
    // before the first key, and a later entity of another class throws.
    for (Object entity : collection) {
      String[] classAndKey = getReferenceKeyFromObject(entity).split(":", 2);
      if (className == null) {
        jsonArray.add(classAndKey[0]);
      }

      if (className != null && !className.equalsIgnoreCase(classAndKey[0])) {
        throw new ORMException("Collection contains different type object, " + className + " and "
            + classAndKey[0]);
      }
      String key = classAndKey[1];
      className = classAndKey[0];
      jsonArray.add(key);
    }

    return jsonArray;
  }

  /**
   * get a JsonArray from a map, which will be persisted later
   * 
   * @param map
   */
  public <V> JSONArray getReferenceKeysFromMap(Map<String, V> map) throws ORMException {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    String className = null;

    // An empty map gives an empty array with no class header or object.
    if (map.size() == 0) {
      return jsonArray;
    }

    // The entry {"k1": an X with key "a"} yields ["X", {"k1":"a"}]; the class name is appended
    // after the loop, once all values are known to share it.
    for (String key : map.keySet()) {
      String[] classAndKey = getReferenceKeyFromObject(map.get(key)).split(":", 2);

      if (className != null && !className.equalsIgnoreCase(classAndKey[0])) {
        throw new ORMException("Map contains different type object, " + className + " and "
            + classAndKey[0]);
      }
      String referenceKey = classAndKey[1];
      className = classAndKey[0];
      jsonObject.put(key, referenceKey);
    }
    jsonArray.add(className);
    jsonArray.add(jsonObject);

    return jsonArray;
  }

  /***********************
   * Get Json From Object
   * **********************/
  public JSONArray getJsonFromObject(Object entity) throws ORMException {
    // Produces [className, fieldJson]; object2Json gets a null key, so the key field is not
    // checked, and the index lists it fills are thrown away.
    JSONArray jsonArray = new JSONArray();
    Class<?> classType = getValueClass(entity);

    // The Entity check is on the value class, so a lazy proxy passes because getValueClass maps it
    // to its superclass.
    if (!classType.isAnnotationPresent(Entity.class)) {
      throw new ORMException("Only user defined class labeled Entity can be saved by value");
    }

    jsonArray.add(classType.getName());
    jsonArray.add(object2Json(classType, entity, null, new ArrayList<String>(),
        new ArrayList<String>(), new ArrayList<String>()));
    return jsonArray;
  }

  public <T> JSONArray getJsonFromCollection(Collection<T> collection) throws ORMException {
    JSONArray jsonArray = new JSONArray();
    String className = null;
    // An empty collection gives an empty array with no class header.
    if (collection.size() == 0) {
      return jsonArray;
    }

    // Builds [className, json1, json2, ...]; only the first element is checked for Entity, and
    // later ones must carry the same class name.
    for (Object entity : collection) {
      Class<?> classType = getValueClass(entity);
      if (className == null) {
        jsonArray.add(classType.getName());
        if (!classType.isAnnotationPresent(Entity.class)) {
          throw new ORMException("Only user defined class labeled Entity can be saved by value");
        }
      }

      if (className != null && !className.equalsIgnoreCase(classType.getName())) {
        throw new ORMException("Collection contains different type object, " + className + " and "
            + classType.getName());
      }

      className = classType.getName();
      jsonArray.add(object2Json(classType, entity, null, new ArrayList<String>(),
          new ArrayList<String>(), new ArrayList<String>()));
    }

    return jsonArray;
  }

  public <V> JSONArray getJsonFromMap(Map<String, V> map) throws ORMException {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    String className = null;

    if (map.size() == 0) {
      return jsonArray;
    }

    // Builds [className, {mapKey: fieldJson}]; the Entity check runs on the first value and later
    // values must share its class name.
    for (String key : map.keySet()) {
      V entity = map.get(key);
      Class<?> classType = getValueClass(entity);

      if (className == null) {
        if (!classType.isAnnotationPresent(Entity.class)) {
          throw new ORMException("Only user defined class labeled Entity can be saved by value");
        }
        jsonArray.add(classType.getName());
      }

      if (className != null && !className.equalsIgnoreCase(classType.getName())) {
        throw new ORMException("Map contains different type object, " + className + " and "
            + classType.getName());
      }

      className = classType.getName();
      jsonObject.put(key,
          object2Json(classType, entity, null, new ArrayList<String>(),
              new ArrayList<String>(), new ArrayList<String>()));
    }
    jsonArray.add(jsonObject);

    return jsonArray;
  }

  /**
   * the class of an entity saved by value: a lazy-loading proxy stands for its entity class
   */
  private Class<?> getValueClass(Object entity) {
    return Enhancer.isEnhanced(entity.getClass()) ? entity.getClass().getSuperclass()
        : entity.getClass();
  }

  /***********************
   * Get Object From Json
   * **********************/
  public Object getObjectFromJson(JSONArray jsonArray) throws ORMException {
    // Reverses getJsonFromObject: index 0 names the class and index 1 holds the field object; any
    // failure is reported as "Can not construct object".
    try {
      String className = jsonArray.getString(0);
      JSONObject jsonObject = jsonArray.getJSONObject(1);
      return Json2Object(jsonObject, Class.forName(className));
    } catch (Exception e) {
      throw new ORMException("Can not construct object ", e);
    }
  }

  /**
   * A new HashSet is returned; elements come from index 1 onward, each built by Json2Object.
   */
  public <T> Set<T> getSetFromJson(JSONArray jsonArray, Set<T> set) throws ORMException {
    set = new HashSet<T>();
    if (jsonArray.isEmpty()) {
      return set;
    }

    String className = jsonArray.getString(0);
    try {
      for (int i = 1; i < jsonArray.size(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        set.add((T) Json2Object(jsonObject, Class.forName(className)));
      }
    } catch (Exception e) {
      throw new ORMException("Can not construct object ", e);
    }

    return set;
  }

  public <T> List<T> getListFromJson(JSONArray jsonArray, List<T> list) throws ORMException {
    // Same layout as getSetFromJson, but the ArrayList keeps the stored element order.
    list = new ArrayList<T>();
    if (jsonArray.isEmpty()) {
      return list;
    }

    String className = jsonArray.getString(0);
    try {
      for (int i = 1; i < jsonArray.size(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        list.add((T) Json2Object(jsonObject, Class.forName(className)));
      }
    } catch (Exception e) {
      throw new ORMException("Can not construct object ", e);
    }

    return list;
  }

  public <V> Map<String, V> getMapFromJson(JSONArray jsonArray, Map<String, V> map)
      throws ORMException {
    map = new HashMap<String, V>();
    if (jsonArray.isEmpty()) {
      return map;
    }

    // Expects [className, {mapKey: fieldJson}], the shape getJsonFromMap writes.
    String className = jsonArray.getString(0);
    JSONObject jsonObject = jsonArray.getJSONObject(1);
    JSONArray jsonKey = jsonObject.names();
    try {
      for (int i = 0; i < jsonKey.size(); i++) {
        String key = jsonKey.getString(i);
        JSONObject jsonEntity = jsonObject.getJSONObject(key);
        map.put(key, (V) Json2Object(jsonEntity, Class.forName(className)));
      }
    } catch (Exception e) {
      throw new ORMException("Can not construct object ", e);
    }

    return map;
  }

  /***********************
   * JSON -- -- Object
   * **********************/
  /**
   * generate a entity from jsonObject by the fields
   * 
   * @param jsonObject
   * @param classType
   * @param fieldInfos
   * @return
   * @throws ORMException
   */
  private Object generateEntity(JSONObject jsonObject, Class<?> classType,
      List<FieldInfo> fieldInfos) throws ORMException {
    // Set once any field is both by-reference and lazy, even if the JSON holds no value for it, so
    // such an entity is always built as a proxy.
    boolean isLazy = false;
    // The interceptor is given this helper together with the raw reference keys gathered below,
    // one map per container kind, keyed by field name.
    MethodInterceptorImpl callback = new MethodInterceptorImpl();
    callback.streamHelper = this;
    for (FieldInfo fieldInfo : fieldInfos) {
      // Only lazy by-reference fields are collected here; Json2Object leaves them unset, so these
      // stored keys are all that is kept of them.
      if (fieldInfo.isByReference() && fieldInfo.isLazyLoad()) {
        isLazy = true;
        Type fieldType = fieldInfo.getField().getType();
        String fieldName = fieldInfo.getField().getName();

        if (jsonObject.has(fieldName)) {
          if (ClassHelper.isSet(fieldType)) {
            callback.referenceSetKeyMap.put(fieldName, jsonObject.getJSONArray(fieldName));
          } else if (ClassHelper.isList(fieldType)) {
            callback.referenceListKeyMap.put(fieldName, jsonObject.getJSONArray(fieldName));
          } else if (ClassHelper.isMap(fieldType)) {
            callback.referenceMapKeyMap.put(fieldName, jsonObject.getJSONArray(fieldName));
          } else {
            callback.referenceKeyMap.put(fieldName, jsonObject.getString(fieldName));
          }
        }
      }
    }

    // Both branches need a no-argument constructor: Enhancer.create calls the superclass one, and
    // Class.newInstance needs an accessible one.
    if (isLazy) {
      Enhancer enhancer = new Enhancer();
      enhancer.setSuperclass(classType);
      enhancer.setCallback(callback);
      return enhancer.create();
    } else {
      try {
        return classType.newInstance();
      } catch (Exception e) {
        throw new ORMException(e.getMessage(), e);
      }
    }
  }

  /**
   * make json string to object
   * 
   * @param jsonObject
   * @param classType
   * @return
   * @throws ORMException
   */
  public Object Json2Object(JSONObject jsonObject, Class<?> classType) throws ORMException {
    // The entity must exist before any field is set, so generateEntity runs first and the lazy
    // keys are already inside the proxy's callback.
    List<FieldInfo> fieldInfos = AnnotationHelper.getAnnotation(classType).getPersistField();
    Object entity = null;

    entity = generateEntity(jsonObject, classType, fieldInfos);

    try {
      for (FieldInfo fieldInfo : fieldInfos) {
        Field field = fieldInfo.getField();
        String fieldName = field.getName();

        // Fields absent from the JSON keep whatever the constructor left, because object2Json
        // omits null values.
        if (!jsonObject.has(fieldName)) {
          continue;
        }
        field.setAccessible(true);
        Type fieldType = field.getType();

        // The order of checks decides a field's handling: a simple or JSON-able type wins over any
        // reference or value setting, matching the order object2Json writes them in.
        if (ClassHelper.isSimpleClass(fieldType)) {
          field.set(entity, ClassHelper.parseSimpleClass(fieldType, jsonObject, fieldName));
        } else if (ClassHelper.isJsonableClass(field)) {
          field.set(entity, jsonObject.get(fieldName));
        } else if (fieldInfo.isByReference()) {
          if (fieldInfo.isLazyLoad()) {
            // lazy load have put key into entity when construct it
          } else if (jsonObject.has(fieldName)) {
            if (ClassHelper.isSet(fieldType)) {
              field.set(entity, getSetFromReferenceKeys(jsonObject.getJSONArray(fieldName),
                  (Set<?>) field.get(entity)));
            } else if (ClassHelper.isList(fieldType)) {
              field.set(entity, getListFromReferenceKeys(jsonObject.getJSONArray(fieldName),
                  (List<?>) field.get(entity)));
            } else if (ClassHelper.isMap(fieldType)) {
              // Any exception inside, including lookup errors, is reported with this one Map
              // message.
              try {
                field.set(entity, getMapFromReferenceKeys(jsonObject.getJSONArray(fieldName),
                    (Map<String, ?>) field.get(entity)));
              } catch (Exception e) {
                throw new ORMException("Only Map<String,?> can be saved by reference");
              }
            } else {
              field.set(entity, getObjectFromReferenceKey(jsonObject.getString(fieldName)));
            }
          }
        } else if (fieldInfo.isByValue()) {
          if (jsonObject.has(fieldName)) {
            if (ClassHelper.isSet(fieldType)) {
              field.set(entity, getSetFromJson(jsonObject.getJSONArray(fieldName),
                  (Set<?>) field.get(entity)));
            } else if (ClassHelper.isList(fieldType)) {
              field.set(entity, getListFromJson(jsonObject.getJSONArray(fieldName),
                  (List<?>) field.get(entity)));
            } else if (ClassHelper.isMap(fieldType)) {
              // Any exception inside is reported with the Map message, as in the by-reference
              // branch above.
              try {
                field.set(entity, getMapFromJson(jsonObject.getJSONArray(fieldName),
                    (Map<String, ?>) field.get(entity)));
              } catch (Exception e) {
                throw new ORMException("Only Map<String,?> can be saved by reference");
              }
            } else {
              field.set(entity, getObjectFromJson(jsonObject.getJSONArray(fieldName)));
            }
          }
        } else {
          // Fallback for other types: the stored text is Base64, decoded and Java-deserialized,
          // mirroring object2Json's last branch.
          String fieldValue = jsonObject.getString(fieldName);
          byte[] bytes;
          try {
            bytes = Base64.decode(fieldValue);
          } catch (IOException e) {
            throw new ORMException(e.getMessage(), e);
          }
          Object object = bytes2Object(bytes);
          field.set(entity, object);
        }
      }
      return entity;
    } catch (IllegalArgumentException e) {
      throw new ORMException(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      throw new ORMException(e.getMessage(), e);
    }
  }

  /***********************
   * Object -- -- Json
   * **********************/
  /**
   * make the object to json jsonObject
   * 
   * @param classType
   * @param entity
   * @param key
   * @param indexName
   * @param indexType
   * @param indexValue
   * @return
   */
  public JSONObject object2Json(Class<?> classType, Object entity, StringBuffer key,
      List<String> indexName, List<String> indexType, List<String> indexValue)
      throws ORMException {
    JSONObject valueJson = new JSONObject();
    AnnotationInfo annotationInfo = AnnotationHelper.getAnnotation(classType);

    try {
      // The key is read and appended only when the caller passes a buffer; a null key throws, and
      // an empty one throws after the append has added nothing.
      if (key != null) {
        annotationInfo.getKeyField().setAccessible(true);
        Object fieldValueObject = annotationInfo.getKeyField().get(entity);
        if (fieldValueObject == null) {
          throw new ORMException("key can't be null");
        }
        String fieldValue = fieldValueObject.toString();
        key.append(fieldValue);
        if (fieldValue.equals("")) {
          throw new ORMException("key can't be empty");
        }
      }

      // The three lists stay parallel: an index field age=30 adds "age", "30" and
      // ClassHelper.getIndexType of its type at the same position; a null index value throws.
      for (Field field : annotationInfo.getIndexField()) {
        field.setAccessible(true);
        if (field.get(entity) == null) {
          throw new ORMException("Index field " + field.getName() + " can not be null");
        }
        indexName.add(field.getName());
        indexValue.add(field.get(entity).toString());
        indexType.add(ClassHelper.getIndexType(field.getType()));
      }

      //get all the methods to scan if there is the method like getXxx
      Map<String, Method> methods = ReflectionUtil.getAllMethods(classType);
      // Each persisted field is written under its own name; a null value is left out, so
      // Json2Object leaves that field untouched.
      for (FieldInfo fieldInfo : annotationInfo.getPersistField()) {
        Field field = fieldInfo.getField();
        String fieldName = field.getName();

        field.setAccessible(true);

        Type fieldType = field.getType();
        if (ClassHelper.isSimpleClass(fieldType)) {
          Object fieldValueObject = field.get(entity);
          if (fieldValueObject != null) {
            valueJson.put(fieldName, fieldValueObject);
          }
        } else if (ClassHelper.isJsonableClass(field)) {
          Object fieldValueObject = field.get(entity);
          if (fieldValueObject != null) {
            valueJson.put(fieldName, fieldValueObject);
          }
        } else {
          //if the field is lazy load,call getxxx method to load into memory
          if (fieldInfo.isLazyLoad() && field.get(entity) == null) {
            // A field named "orders" gives "getOrders"; if the class has no such method the lookup
            // returns null, and the NullPointerException from invoke becomes an ORMException.
            String methodName = "get" + WordUtils.capitalize(fieldName);

            try {
              Method getMethod = methods.get(methodName);
              getMethod.invoke(entity, new Object[] {});
            } catch (Exception e) {
              throw new ORMException(e.getMessage(), e);
            }
          }

          // Re-read after the getter may have loaded the value; a field still null is left out of
          // the JSON.
          if (field.get(entity) != null) {
            // put key into object
            if (fieldInfo.isByReference()) {
              // By-reference containers store only reference keys, so referenced entities are not
              // embedded and must be saved on their own or by cascadePut.
              if (ClassHelper.isSet(fieldType)) {
                valueJson.put(fieldName, getReferenceKeysFromCollection((Set<?>) field.get(entity)));
              } else if (ClassHelper.isList(fieldType)) {
                valueJson.put(fieldName,
                    getReferenceKeysFromCollection((List<?>) field.get(entity)));
              } else if (ClassHelper.isMap(fieldType)) {
                try {
                  valueJson
                      .put(fieldName, getReferenceKeysFromMap((Map<String, ?>) field.get(entity)));
                } catch (Exception e) {
                  throw new ORMException("Only Map<String,?> can be saved by reference: "
                      + e.getMessage(), e);
                }

              } else {
                valueJson.put(fieldName, getReferenceKeyFromObject(field.get(entity)));
              }
            } else if (fieldInfo.isByValue()) {
              // By-value containers embed full field JSON of each element under the shared class
              // name header.
              if (ClassHelper.isSet(fieldType)) {
                valueJson.put(fieldName, getJsonFromCollection((Set<?>) field.get(entity)));
              } else if (ClassHelper.isList(fieldType)) {
                valueJson.put(fieldName, getJsonFromCollection((List<?>) field.get(entity)));
              } else if (ClassHelper.isMap(fieldType)) {
                try {
                  valueJson.put(fieldName, getJsonFromMap((Map<String, ?>) field.get(entity)));
                } catch (Exception e) {
                  throw new ORMException("Only Map<String,?> can be saved by reference: "
                      + e.getMessage(), e);
                }
              } else {
                valueJson.put(fieldName, getJsonFromObject(field.get(entity)));
              }
            } else {
              // bytes to String
              byte[] objectBytes = object2Bytes(field.get(entity));
              // Base64 turns the serialized bytes into text that fits a JSON string; Json2Object
              // decodes it the same way.
              String fieldValue = Base64.encodeBytes(objectBytes);
              valueJson.put(fieldName, fieldValue);
            }
          }
        }
      }
    } catch (IllegalArgumentException e) {
      throw new ORMException(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      throw new ORMException(e.getMessage(), e);
    }
    return valueJson;
  }

  /**
   * cascade put entity
   * 
   * @param entity
   * @throws ORMException
   */
  public void cascadePut(Object entity) throws ORMException {
    // Each cascade-save by-reference field with a non-null value is passed to session.put; other
    // fields are not touched.
    Class<?> classType = ClassHelper.getEntityClass(entity.getClass());

    try {
      AnnotationInfo annotationInfo = AnnotationHelper.getAnnotation(classType);
      for (FieldInfo fieldInfo : annotationInfo.getPersistField()) {
        if (fieldInfo.isByReference() && fieldInfo.isCascadeSave()) {
          Field field = fieldInfo.getField();
          field.setAccessible(true);

          if (field.get(entity) == null) {
            continue;
          }

          Type fieldType = field.getType();
          // Set and map values are copied into a list so each container goes to the session in one
          // put call; map keys are dropped.
          if (ClassHelper.isSet(fieldType)) {
            Set<?> fieldValueSet = (Set<?>) field.get(entity);
            List<?> entities = Arrays.asList(fieldValueSet.toArray());
            session.put(entities);
          } else if (ClassHelper.isList(fieldType)) {
            session.put((List<?>) field.get(entity));
          } else if (ClassHelper.isMap(fieldType)) {
            Map<String, ?> fieldValueMap = (Map<String, ?>) field.get(entity);
            List<?> entities = Arrays.asList(fieldValueMap.values().toArray());
            session.put(entities);
          } else {
            // A single referenced entity is put on its own.
            session.put(field.get(entity));
          }
        }
      }
    } catch (IllegalArgumentException e) {
      throw new ORMException(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      throw new ORMException(e.getMessage(), e);
    }
  }

  /***********************
   * Object -- -- Attribute
   * **********************/
  /**
   * cascade remove entity
   * 
   * @param classType
   * @param entity
   * @param key
   * @param indexAttr
   * @throws ORMException
   */
  public void objectRemoveAttr(Class<?> classType, Object entity, StringBuffer key,
      List<String> indexAttr) throws ORMException {
    // Reads the entity's key into the buffer, collects index field names, then cascades removal
    // through the session.
    AnnotationInfo annotationInfo = AnnotationHelper.getAnnotation(classType);

    try {
      annotationInfo.getKeyField().setAccessible(true);
      Object fieldValueObject = annotationInfo.getKeyField().get(entity);
      //      if we can generate a uuid,do it
      if (fieldValueObject == null && annotationInfo.isKeyAutoGen()) {
        String uuid = UUID.randomUUID().toString();
        annotationInfo.getKeyField().set(entity, uuid);
        fieldValueObject = annotationInfo.getKeyField().get(entity);
      }

      if (fieldValueObject == null) {
        throw new ORMException("key can't be null");
      }
      String fieldValue = fieldValueObject.toString();
      // The key is appended before the empty check, so an empty key throws after adding nothing to
      // the buffer.
      key.append(fieldValue);
      if (fieldValue.equals("")) {
        throw new ORMException("key can't be empty");
      }

      // Only index field names are collected; their values are not read.
      for (Field field : annotationInfo.getIndexField()) {
        indexAttr.add(field.getName());
      }

      // Each non-null by-reference field with cascade remove set is passed to session.remove.
      for (FieldInfo fieldInfo : annotationInfo.getPersistField()) {
        if (fieldInfo.isByReference() && fieldInfo.isCascadeRemove()) {
          Field field = fieldInfo.getField();
          field.setAccessible(true);

          if (field.get(entity) == null) {
            continue;
          }

          Type fieldType = field.getType();
          // Set and map values are copied into a list so each container is removed in one call,
          // mirroring cascadePut.
          if (ClassHelper.isSet(fieldType)) {
            Set<?> fieldValueSet = (Set<?>) field.get(entity);
            List<?> entities = Arrays.asList(fieldValueSet.toArray());
            session.remove(entities);
          } else if (ClassHelper.isList(fieldType)) {
            session.remove((List<?>) field.get(entity));
          } else if (ClassHelper.isMap(fieldType)) {
            Map<String, ?> fieldValueMap = (Map<String, ?>) field.get(entity);
            List<?> entities = Arrays.asList(fieldValueMap.values().toArray());
            session.remove(entities);
          } else {
            session.remove(field.get(entity));
          }
        }
      }
    } catch (IllegalArgumentException e) {
      throw new ORMException(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      throw new ORMException(e.getMessage(), e);
    }
  }
}
