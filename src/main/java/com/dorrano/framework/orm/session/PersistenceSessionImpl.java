/*
 * Implements the unit of work with three maps keyed by "entity class name:key": entities caches
 * what was read or put, while puts and removes queue writes and deletes in insertion order. Reads
 * consult removes first, then the cache, then the store, and they cache what they load, so the
 * same key returns the same object within a session. flush() runs cascades until a pass adds no
 * new put or remove, writes all puts in one batch, deletes each removal, and then clears the three
 * maps. The cascading flag stops cascaded operations from overriding a pending one.
 */
package com.dorrano.framework.orm.session;

import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.dataproxy.thrift.Condition;
import com.dorrano.framework.orm.persistence.AnnotationHelper;
import com.dorrano.framework.orm.persistence.ClassHelper;
import com.dorrano.framework.orm.persistence.Query;
import com.dorrano.framework.orm.persistence.StreamHelper;
import com.dorrano.framework.orm.persistence.adapter.KeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * a persistence session over a key-value store; entities are stored as the JSON StreamHelper makes
 * of them, under the name of their entity class and their key
 */
public class PersistenceSessionImpl implements PersistenceSession {

  private KeyValueStore store;

  /**
   * Passed with every store call to name the instance the entities are kept in.
   */
  private String instanceID;

  /**
   * Built around this session and used for JSON conversion, key extraction and cascades.
   */
  private StreamHelper streamHelper;

  /**
   * entities got or put since the last flush, by reference key (entity class:key)
   */
  private Map<String, Object> entities = new HashMap<String, Object>();

  /**
   * entities to write at flush, by reference key
   */
  private Map<String, Object> puts = new LinkedHashMap<String, Object>();

  /**
   * entities to delete at flush, by reference key
   */
  private Map<String, Object> removes = new LinkedHashMap<String, Object>();

  /**
   * set while flush runs the cascades: a cascaded put or remove does not undo a pending one
   */
  private boolean cascading = false;

  public PersistenceSessionImpl(KeyValueStore store, String instanceID) {
    this.store = store;
    this.instanceID = instanceID;
    this.streamHelper = new StreamHelper(this);
  }

  private String getReferenceKey(String key, Class<?> classType) throws ORMException {
    // The entity class name, not the given class, prefixes the key, so for entity class User and
    // key "42" the result is User's full name followed by ":42".
    return ClassHelper.getEntityClass(classType).getName() + ":" + key;
  }

  private Object toEntity(String referenceKey, JSONObject jsonObject, Class<?> classType)
      throws ORMException {
    Object entity = streamHelper.Json2Object(jsonObject, classType);
    // Every entity built from JSON is cached, so later reads of that key in this session return
    // this same instance.
    entities.put(referenceKey, entity);
    return entity;
  }

  public synchronized <T> T get(String key, Class<T> classType) throws ORMException {
    String referenceKey = getReferenceKey(key, classType);
    // A pending removal hides the entity even though the store keeps it until flush.
    if (removes.containsKey(referenceKey)) {
      return null;
    }
    // Cached or put entities win over the store, so changes not yet flushed are visible.
    if (entities.containsKey(referenceKey)) {
      return (T) entities.get(referenceKey);
    }

    String json = store.getEntity(ClassHelper.getEntityClass(classType).getName(), key, instanceID);
    // A null or empty answer from the store means there is no such entity.
    if (json == null || json.length() == 0) {
      return null;
    }
    return (T) toEntity(referenceKey, JSONObject.fromObject(json), classType);
  }

  public synchronized <T> Map<String, T> get(List<String> keyList, Class<T> classType)
      throws ORMException {
    Map<String, T> result = new HashMap<String, T>();
    // Only keys that are neither removed nor cached go to the store, together in one batch call.
    List<String> missingKeys = new ArrayList<String>();
    for (String key : keyList) {
      String referenceKey = getReferenceKey(key, classType);
      if (removes.containsKey(referenceKey)) {
        continue;
      }
      if (entities.containsKey(referenceKey)) {
        result.put(key, (T) entities.get(referenceKey));
      } else {
        missingKeys.add(key);
      }
    }
    // Skips the store when every key was answered from the session.
    if (missingKeys.isEmpty()) {
      return result;
    }

    Map<String, String> jsons = store.getEntityList(ClassHelper.getEntityClass(classType).getName(),
        missingKeys, instanceID);
    for (Map.Entry<String, String> json : jsons.entrySet()) {
      // Keys the store has no JSON for are left out of the result.
      if (json.getValue() != null && json.getValue().length() > 0) {
        result.put(json.getKey(), (T) toEntity(getReferenceKey(json.getKey(), classType),
            JSONObject.fromObject(json.getValue()), classType));
      }
    }
    return result;
  }

  public synchronized void put(Object entity) throws ORMException {
    // Per the interface, a new entity receives its generated key here, before it is queued.
    String referenceKey = streamHelper.getReferenceKeyFromObject(entity, true);
    // During flush a cascade must not undo what the caller queued; an entity already put or
    // removed keeps that action, for example a removed child stays removed when its parent's
    // cascade puts it.
    if (cascading && (puts.containsKey(referenceKey) || removes.containsKey(referenceKey))) {
      return;
    }
    // Putting cancels a pending removal of the same key, so outside flush the last call wins.
    removes.remove(referenceKey);
    puts.put(referenceKey, entity);
    entities.put(referenceKey, entity);
  }

  public synchronized <T> void put(List<T> entityList) throws ORMException {
    for (T entity : entityList) {
      put(entity);
    }
  }

  public synchronized void remove(Object entity) throws ORMException {
    String referenceKey = streamHelper.getReferenceKeyFromObject(entity, true);
    if (cascading && (puts.containsKey(referenceKey) || removes.containsKey(referenceKey))) {
      return;
    }
    // Removing cancels a pending put and drops the cached copy, so get answers null until flush.
    puts.remove(referenceKey);
    removes.put(referenceKey, entity);
    entities.remove(referenceKey);
  }

  public synchronized <T> void remove(List<T> entityList) throws ORMException {
    for (T entity : entityList) {
      remove(entity);
    }
  }

  public synchronized <T> List<T> query(Class<T> classType, Condition condition)
      throws ORMException {
    Class<?> entityClass = ClassHelper.getEntityClass(classType);
    // The key field's name is used to read each row's key from its JSON and build the reference
    // key.
    String keyName = AnnotationHelper.getAnnotation(entityClass).getKeyField().getName();
    List<T> result = new ArrayList<T>();
    for (String json : store.queryEntityList(entityClass.getName(), condition, instanceID)) {
      JSONObject jsonObject = JSONObject.fromObject(json);
      String referenceKey = getReferenceKey(jsonObject.getString(keyName), classType);
      // Rows pending removal are dropped and cached entities replace the stored copy, but puts not
      // yet flushed that the store does not return are not added.
      if (removes.containsKey(referenceKey)) {
        continue;
      }
      if (entities.containsKey(referenceKey)) {
        result.add((T) entities.get(referenceKey));
      } else {
        result.add((T) toEntity(referenceKey, jsonObject, classType));
      }
    }
    return result;
  }

  public synchronized List<?> query(Query query) throws ORMException {
    return query(query.getClassType(), query.getCondition());
  }

  public synchronized void flush() throws ORMException {
    Map<String, String> removeKeys = new HashMap<String, String>();
    Map<String, List<String>> removeIndexAttrs = new HashMap<String, List<String>>();
    // Set before the cascades and reset in finally, so an exception cannot leave later puts and
    // removes being ignored.
    cascading = true;
    try {
      // cascade until no put or remove comes in
      Set<String> cascaded = new HashSet<String>();
      boolean more = true;
      while (more) {
        more = false;
        // Iterates over a copy so the map can change while cascades run.
        for (Map.Entry<String, Object> put : new ArrayList<Map.Entry<String, Object>>(
            puts.entrySet())) {
          if (cascaded.add(put.getKey())) {
            streamHelper.cascadePut(put.getValue());
            // Any new work sets more, so the loop ends only after a pass adds nothing; a put of A
            // that cascades a put of B needs a second pass for B and a third that finds nothing.
            more = true;
          }
        }
        for (Map.Entry<String, Object> remove : new ArrayList<Map.Entry<String, Object>>(
            removes.entrySet())) {
          // removeKeys also marks which removals are done: each removed entity's store key and
          // index attributes are extracted once.
          if (!removeKeys.containsKey(remove.getKey())) {
            Object entity = remove.getValue();
            StringBuffer key = new StringBuffer();
            List<String> indexAttr = new ArrayList<String>();
            streamHelper.objectRemoveAttr(ClassHelper.getEntityClass(entity.getClass()), entity,
                key, indexAttr);
            removeKeys.put(remove.getKey(), key.toString());
            removeIndexAttrs.put(remove.getKey(), indexAttr);
            more = true;
          }
        }
      }
    } finally {
      cascading = false;
    }

    // All puts go to the store in one call as parallel lists, where entry i of each list describes
    // the same entity.
    if (!puts.isEmpty()) {
      List<String> classNameList = new ArrayList<String>();
      List<String> keyList = new ArrayList<String>();
      List<String> jsonList = new ArrayList<String>();
      List<List<String>> indexAttrList = new ArrayList<List<String>>();
      List<List<String>> indexValueList = new ArrayList<List<String>>();
      List<List<String>> indexTypeList = new ArrayList<List<String>>();
      for (Object entity : new ArrayList<Object>(puts.values())) {
        Class<?> classType = ClassHelper.getEntityClass(entity.getClass());
        StringBuffer key = new StringBuffer();
        List<String> indexAttr = new ArrayList<String>();
        List<String> indexType = new ArrayList<String>();
        List<String> indexValue = new ArrayList<String>();
        // object2Json fills key and the index lists through its arguments while it returns the
        // JSON.
        JSONObject json = streamHelper.object2Json(classType, entity, key, indexAttr, indexType,
            indexValue);
        classNameList.add(classType.getName());
        keyList.add(key.toString());
        jsonList.add(json.toString());
        indexAttrList.add(indexAttr);
        indexValueList.add(indexValue);
        indexTypeList.add(indexType);
      }
      store.putMultiEntityList(classNameList, keyList, jsonList, instanceID, indexAttrList,
          indexValueList, indexTypeList);
    }

    // Each removal is deleted on its own, using the key and index attributes captured during the
    // cascades.
    for (Map.Entry<String, Object> remove : removes.entrySet()) {
      String className = ClassHelper.getEntityClass(remove.getValue().getClass()).getName();
      store.delEntity(className, removeKeys.get(remove.getKey()),
          removeIndexAttrs.get(remove.getKey()), instanceID);
    }

    // The maps are cleared only after the store calls return, so if one throws, the pending work
    // stays queued.
    puts.clear();
    removes.clear();
    entities.clear();
  }
}
