package com.dorrano.framework.orm.session;

import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.dataproxy.thrift.Condition;
import com.dorrano.framework.orm.persistence.Query;

import java.util.List;
import java.util.Map;

/**
 * a unit of work over the key-value store: entities put or removed are kept until {@link #flush()}
 * writes them, and get() answers from what the session holds before it asks the store.
 *
 * @see SessionFactory#openSession()
 */
public interface PersistenceSession {

  /**
   * the entity of the class with that key, null when there is none
   */
  public <T> T get(String key, Class<T> classType) throws ORMException;

  /**
   * the entities of the class with those keys, by key; keys without an entity are left out
   */
  public <T> Map<String, T> get(List<String> keyList, Class<T> classType) throws ORMException;

  /**
   * keeps the entity to be written at flush; a new entity gets its generated key now
   */
  public void put(Object entity) throws ORMException;

  /**
   * each entity as put(Object) takes it, in list order; a failure partway leaves the earlier ones
   * kept
   */
  public <T> void put(List<T> entities) throws ORMException;

  /**
   * keeps the entity to be deleted at flush
   */
  public void remove(Object entity) throws ORMException;

  /**
   * each entity as remove(Object) takes it, in list order; a failure partway leaves the earlier
   * ones kept
   */
  public <T> void remove(List<T> entities) throws ORMException;

  /**
   * the entities of the class the condition finds in the index tables
   */
  public <T> List<T> query(Class<T> classType, Condition condition) throws ORMException;

  /**
   * runs the query's condition on the query's class, as query(Class, Condition)
   */
  public List<?> query(Query query) throws ORMException;

  /**
   * writes what was put and deletes what was removed, with their cascades, then starts afresh
   */
  public void flush() throws ORMException;
}
