package com.dorrano.framework.orm.dao;

/** 实体的容器接口
 * a collection of entities
 */
public interface EntityCollection<T extends Model> {

  /**
   * get an entity uses the id
   */
  public T getItem(String id) throws Exception;

  /**
   * add an entity into collection
   */
  public EntityCollection<T> addItem(T entity) throws Exception;

  /**
   * update an entity in collection
   */
  public EntityCollection<T> updateItem(T entity) throws Exception;

  /**
   * remove an entity from collection
   */
  public EntityCollection<T> removeItem(T entity) throws Exception;
}
