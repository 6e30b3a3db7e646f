/*
 * Context lifecycle in which start may throw a checked exception and close declares none.
 */
package com.dorrano.framework.context;

public interface Context {
  void start() throws Exception;
  void close();
}
