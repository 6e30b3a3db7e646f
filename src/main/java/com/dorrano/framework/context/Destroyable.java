/*
 * Marks an object that exposes a single cleanup call, destroy.
 */
package com.dorrano.framework.context;

public interface Destroyable {
  void destroy();
}
