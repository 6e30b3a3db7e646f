/*
 * Lets an object hold an application, and the setter returns the object for chaining.
 */
package com.dorrano.framework.context.application;

import java.io.Serializable;

public interface ApplicationAware<T extends Serializable> {
  Application<T> getApplication();

  ApplicationAware<T> setApplication(Application<T> application);
}
