/*
 * Keeps named serializable parameters in a HashMap, with each access synchronized on the
 * container, and returns the container from every mutator so calls can chain.
 */
package com.dorrano.framework.context.state;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AbstractStateContainer<T extends Serializable> implements StateContainer<T> {
  protected Map<String, T> parameters = new HashMap<String, T>();

  public synchronized boolean hasParameter(String name) {
    return parameters.containsKey(name);
  }

  public synchronized T getParameter(String name) {
    return parameters.get(name);
  }

  public synchronized Map<String, T> getParameters() {
    // Hands out the live map, not a copy, so changes made through it skip this object's lock.
    return parameters;
  }

  public synchronized StateContainer<T> removeParameter(String name) {
    parameters.remove(name);
    return this;
  }

  public synchronized StateContainer<T> setParameter(String name, T value) {
    parameters.put(name, value);
    return this;
  }

  public synchronized StateContainer<T> setParameters(Map<String, T> parameters) {
    // Copies the given map, so later changes to the caller's map do not reach this container.
    this.parameters = new HashMap<String, T>(parameters);
    return this;
  }
}
