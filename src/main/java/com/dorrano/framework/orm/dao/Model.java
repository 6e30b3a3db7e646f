package com.dorrano.framework.orm.dao;

import java.io.Serializable;
import java.util.Map;

/** 所有Model层需要实现的接口
 * the super interface for all models
 */
public interface Model extends Serializable {

  /**  设置指定属性的值
   * set an attribute of current instance
   */
  public void set(String attr, Serializable val) throws Exception;

  /**  获取指定键的属性
   * get the attribute of current instance
   */
  public Serializable get(String attr) throws Exception;

  /**  批量设置属性
   * set attributes of current instance
   */
  public void setAttrs(Map<String, Serializable> attrs) throws Exception;

  /**  获取当前实例的基本属性
   * get attributes of current instance
   *
   * @return attributes
   */
  public Map<String, Serializable> attrs() throws Exception;

  /**
   * remove the model from persistence layer
   */
  public void remove() throws Exception;

  /**
   * save the model into persistence layer
   */
  public void save() throws Exception;
}
