/*
 * Holds a bean's id and class name as a serializable pair, with every getter and setter
 * synchronized on the instance.
 */
package com.dorrano.framework.bean;

import java.io.Serializable;

public class BeanConfig implements Serializable {
  protected String id;

  protected String className;

  public synchronized String getId() {
    return id;
  }

  public synchronized void setId(String id) {
    this.id = id;
  }

  public synchronized String getClassName() {
    return className;
  }

  public synchronized void setClassName(String className) {
    this.className = className;
  }
}
