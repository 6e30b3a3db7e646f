/*
 * A unit of behaviour run through execute, which may throw any exception.
 */
package com.dorrano.framework.aop;

public interface Aspect {
  void execute() throws Exception;
}
