/*
 * Lets an object hold a context, and the setter returns the object for chaining.
 */
package com.dorrano.framework.context;

public interface ContextAware {
  Context getContext();
  ContextAware setContext(Context context);
}
