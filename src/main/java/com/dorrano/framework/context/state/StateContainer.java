/*
 * Named parameters of one serializable type that can be checked, read, removed and replaced; the
 * mutators return the container.
 */
package com.dorrano.framework.context.state;

import java.io.Serializable;
import java.util.Map;

public interface StateContainer<T extends Serializable> {
  boolean hasParameter(String name);

  T getParameter(String name);

  Map<String, T> getParameters();

  StateContainer<T> removeParameter(String name);

  StateContainer<T> setParameter(String name, T value);

  StateContainer<T> setParameters(Map<String, T> parameters);
}
