/*
 * Keeps one DAO per record class in a static registry and lazily caches, by name, the fields and
 * methods declared on the Entity-annotated classes of that class's hierarchy, which ActiveRecord's
 * reflective get, set and attrs rely on. save and remove forward to the PersistenceManager
 * singleton, and destroy empties the caches and drops the class from the registry.
 */
package com.dorrano.framework.orm.dao.active_record;

import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.persistence.PersistenceManager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 实体DAO的管理类
 * the data access object of active records
 */
public final class ActiveRecordDAO<T extends ActiveRecord> implements Serializable, Destroyable {

  /**
   * Shared across all threads; getInstance fills it and destroy removes entries.
   */
  protected static Map<Class<ActiveRecord>, ActiveRecordDAO<ActiveRecord>> daos =
      new ConcurrentHashMap<Class<ActiveRecord>, ActiveRecordDAO<ActiveRecord>>();

  /**
   * declared fields of the entity classes, by name
   */
  protected volatile Map<String, Field> fields;

  /**
   * declared methods of the entity classes, by name
   */
  protected volatile Map<String, Method> methods;

  /**
   * entity class is kept inside
   */
  protected Class<T> entityClass;

  private ActiveRecordDAO(Class<T> entityClass) {
    this.entityClass = entityClass;
  }

  public static ActiveRecordDAO<ActiveRecord> getInstance(Class<ActiveRecord> clazz) {
    if (daos.containsKey(clazz)) {
      return daos.get(clazz);
    }
    ActiveRecordDAO<ActiveRecord> aDAO = new ActiveRecordDAO<ActiveRecord>(clazz);
    // When two threads race, putIfAbsent keeps the first instance and the other caller returns it,
    // so only the stored instance is registered with the application as a singleton.
    ActiveRecordDAO<ActiveRecord> existing = daos.putIfAbsent(clazz, aDAO);
    if (existing != null) {
      return existing;
    }
    DorraNoApplication.getInstance().addSingleton(aDAO);
    return aDAO;
  }

  public Map<String, Field> getFields() {
    // The cache is built without a lock, so concurrent first calls may each build an equal map and
    // the last assignment wins.
    if (fields != null) {
      return fields;
    }
    Map<String, Field> fields = new ConcurrentHashMap<String, Field>();
    if (entityClass.isAnnotationPresent(Entity.class)) {
      for (Field aField : entityClass.getDeclaredFields()) {
        fields.put(aField.getName(), aField);
      }
    }

    // load the father's fields
    Class<?> aClazz = entityClass.getSuperclass();
    while (aClazz != null) {
      if (aClazz.isAnnotationPresent(Entity.class)) {
        for (Field aField : aClazz.getDeclaredFields()) {
          // putIfAbsent lets a subclass field hide a same-named parent field; unannotated classes
          // are skipped but the walk goes on to Object, so ActiveRecord's className field is
          // included unless a subclass declares the same name.
          fields.putIfAbsent(aField.getName(), aField);
        }
        aClazz = aClazz.getSuperclass();
      } else {
        aClazz = aClazz.getSuperclass();
      }
    }
    this.fields = fields;
    return fields;
  }

  public Field getField(String attr) {
    Map<String, Field> fields = getFields();
    if (fields.containsKey(attr)) {
      return fields.get(attr);
    } else {
      return null;
    }
  }

  public Map<String, Method> getMethods() {
    if (methods != null) {
      return methods;
    }
    Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
    if (entityClass.isAnnotationPresent(Entity.class)) {
      for (Method aMethod : entityClass.getDeclaredMethods()) {
        // Within one class, overloads share a name so only one survives put, and which one depends
        // on getDeclaredMethods order; across classes the subclass method wins as with fields.
        methods.put(aMethod.getName(), aMethod);
      }
    }

    // load the father's methods
    Class<?> aClazz = entityClass.getSuperclass();
    while (aClazz != null) {
      if (aClazz.isAnnotationPresent(Entity.class)) {
        for (Method aMethod : aClazz.getDeclaredMethods()) {
          methods.putIfAbsent(aMethod.getName(), aMethod);
        }
        aClazz = aClazz.getSuperclass();
      } else {
        aClazz = aClazz.getSuperclass();
      }
    }
    this.methods = methods;
    return methods;
  }

  /**
   * Returns null for an unknown name, which ActiveRecord turns into a ClientException.
   */
  public Method getMethod(String method) {
    Map<String, Method> methods = getMethods();
    if (methods.containsKey(method)) {
      return methods.get(method);
    } else {
      return null;
    }
  }

  /**
   * remove the model from persistence layer
   */
  public void remove(Model model) throws ORMException {
    PersistenceManager.getInstance().remove(model);
  }

  /**
   * save the model into persistence layer
   */
  public void save(Model model) throws ORMException {
    PersistenceManager.getInstance().put(model);
  }

  /**
   * release all resources
   */
  public void destroy() {
    // the caches are filled lazily and may never have been loaded
    if (fields != null) {
      fields.clear();
    }
    fields = null;
    if (methods != null) {
      methods.clear();
    }
    methods = null;
    // Removing the registry entry makes the next getInstance for this class build and register a
    // new DAO.
    daos.remove(entityClass);
    entityClass = null;
  }
}
