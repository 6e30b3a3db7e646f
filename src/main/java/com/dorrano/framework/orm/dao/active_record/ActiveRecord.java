/*
 * Gives entity classes a reflective attribute model: get and set map an attribute name to a getX
 * or setX method found through the class's ActiveRecordDAO, setAttrs and attrs work over the
 * declared fields of the Entity-annotated classes in the hierarchy, and save and remove pass the
 * record to the DAO. asResult and toString both expose the attrs map.
 */
package com.dorrano.framework.orm.dao.active_record;

import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.result.Result;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Transient;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.orm.dao.ORMException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

/** 数据实体的抽象类
 * the super class of active records
 */
@Entity
public abstract class ActiveRecord implements Model, Result<Serializable> {

  /**
   * simple name of the nearest class annotated with Entity
   */
  protected String className;

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }


  /**
   * The loop stops at ActiveRecord at the latest, since it carries Entity; for game.Player the
   * name becomes Player, and an unannotated subclass takes its nearest annotated ancestor's name.
   */
  public ActiveRecord() {
    // walk up to the nearest @Entity class and use its simple name
    Class<?> aClazz = getClass();
    while (!aClazz.isAnnotationPresent(Entity.class)) {
      aClazz = aClazz.getSuperclass();
    }
    className = aClazz.getName();
    className = className.substring(className.lastIndexOf(".") + 1, className.length());
  }

  /**
   * Keyed by the runtime class, not the Entity class found in the constructor, so each concrete
   * subclass gets its own DAO.
   */
  public synchronized ActiveRecordDAO<ActiveRecord> dao() {
    return ActiveRecordDAO.getInstance(
        (Class<ActiveRecord>) getClass());
  }

  /**
   * set an attribute of current instance
   */
  public synchronized void set(String attr, Serializable val) throws Exception {
    // An attribute level becomes setLevel; lookup is by name only, so among overloads the DAO's
    // map picks one.
    StringBuffer sb = new StringBuffer();
    sb.append("set");
    sb.append(WordUtils.capitalize(attr));
    Method method = dao().getMethod(sb.toString());
    if (method == null) {
      throw new ClientException("no setter of property " + attr + " in class " + getClass()
          .getName());
    }
    Class<?>[] parmClazzs = method.getParameterTypes();
    if (parmClazzs.length == 0) {
      throw new ClientException("no parameter of property " + attr + " setter in class " + getClass
          ().getName());
    }
    // A JSONNull value passes null to the setter.
    if (val instanceof JSONNull) {
      method.invoke(this, parmClazzs[0].cast(null));
    } else {
      // Primitives are widened to wrappers so numbers convert: a Long 5 sent to setLevel(int)
      // arrives as Integer 5; other mismatches make cast throw ClassCastException.
      Class<?> type = ClassUtils.primitiveToWrapper(parmClazzs[0]);
      method.invoke(this, val instanceof Number && Number.class.isAssignableFrom(type)
          ? ConvertUtils.convert(val, type) : type.cast(val));
    }
  }

  /**
   * get the attribute of current instance
   */
  public synchronized Serializable get(String attr) throws Exception {
    // Only getX is tried, so a property exposed through isX counts as having no getter.
    StringBuffer sb = new StringBuffer();
    sb.append("get");
    sb.append(WordUtils.capitalize(attr));
    Method method = dao().getMethod(sb.toString());
    if (method == null) {
      throw new ClientException("no getter of property " + attr + " in class " + getClass()
          .getName());
    } else {
      return (Serializable) method.invoke(this);
    }
  }

  /**
   * set a JSON map of attributes
   */
  public void setAttrs(Map<String, Serializable> attrs) throws Exception {
    synchronized (this) {
      Map<String, Field> fields = dao().getFields();
      // Keys that are not declared fields are skipped, but a field without a setter throws
      // ClientException; ActiveRecord's className field is in the map, so a className key reaches
      // setClassName.
      for (String attrName : attrs.keySet()) {
        if (fields.containsKey(attrName)) {
          set(attrName, attrs.get(attrName));
        }
      }
    }
  }

  /**
   * get the JSON attributes map
   *
   * @return attributes map
   */
  public Map<String, Serializable> attrs() {
    synchronized (this) {
      // A new map per call; ConcurrentHashMap rejects null values, hence JSONNull below.
      Map<String, Serializable> attrs =
          new ConcurrentHashMap<String, Serializable>();
      Map<String, Field> fields = dao().getFields();
      String aFieldName = null;
      Serializable aFieldValue = null;
      for (Field field : fields.values()) {
        if (!field.isAnnotationPresent(Transient.class)) {
          aFieldName = field.getName();
          field.setAccessible(true);
          try {
            aFieldValue = (Serializable) field.get(this);
          } catch (Exception e) {
            aFieldValue = null;
            Logger.getLogger(getClass()).error(e.getMessage(), e);
          }
          if (aFieldValue == null) {
            attrs.put(aFieldName, JSONNull.getInstance());
          } else if (Model.class.isAssignableFrom(aFieldValue.getClass())) {
            try {
              attrs.put(aFieldName, (Serializable) ((Model) aFieldValue).attrs());
            } catch (Exception e) {
              attrs.put(aFieldName, JSONNull.getInstance());
              Logger.getLogger(getClass()).error(e.getMessage(),
                  e);
            }
          } else {
            attrs.put(aFieldName, aFieldValue);
          }
        }
      }
      return attrs;
    }
  }

  public Serializable asResult() {
    return (Serializable) attrs();
  }

  /**
   * remove the model from persistence layer
   */
  public void remove() throws ORMException {
    dao().remove(this);
  }

  /**
   * save the model into persistence layer
   */
  public void save() throws ORMException {
    dao().save(this);
  }

  @Override
  public String toString() {
    return JSONObject.fromObject(attrs()).toString();
  }
}
