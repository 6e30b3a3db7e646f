/*
 * Lets an object be given a request; the setter returns the object for chaining.
 */
package com.dorrano.framework.context.request;

import java.io.Serializable;

public interface RequestAware<T extends Serializable> {
  Request<T> getRequest();

  RequestAware<T> setRequest(Request<T> request);
}
