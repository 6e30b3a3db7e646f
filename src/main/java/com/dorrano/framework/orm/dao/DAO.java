package com.dorrano.framework.orm.dao;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

/**   DAO接口
 * the data access object super interface
 */
public interface DAO extends Serializable {

  /**
   * get the fields of the entity
   *
   * @return fields map
   */
  public Map<String, Field> getFields();

  /**
   * remove the model from persistence layer
   */
  public void remove(Model model) throws ORMException;

  /**
   * save the model into persistence layer
   */
  public void save(Model model) throws ORMException;
}
