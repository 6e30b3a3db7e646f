/*
 * Base for services that keeps the request and context ServiceContext hands over before
 * invocation, and drops both on close; subclasses that extend close call super so these are
 * cleared too.
 */
package com.dorrano.framework.service;

import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.ContextAware;
import com.dorrano.framework.context.request.Request;

import java.io.Serializable;

public abstract class AbstractService implements Service {

  protected ServiceRequest request;

  protected Context context;

  public synchronized ServiceRequest getRequest() {
    return request;
  }

  /**
   * The cast means any Request that is not a ServiceRequest throws ClassCastException here.
   */
  public synchronized AbstractService setRequest(Request<Serializable> request) {
    this.request = (ServiceRequest) request;
    return this;
  }

  public synchronized Context getContext() {
    return context;
  }

  public synchronized ContextAware setContext(Context context) {
    this.context = context;
    return this;
  }

  public synchronized void close() {
    request = null;
    context = null;
  }
}
