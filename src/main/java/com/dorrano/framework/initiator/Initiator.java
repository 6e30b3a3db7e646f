/*
 * A task with a single init() step that may throw any exception.
 */
package com.dorrano.framework.initiator;

public interface Initiator {
  void init() throws Exception;
}
