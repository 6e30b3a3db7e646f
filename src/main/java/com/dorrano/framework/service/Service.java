package com.dorrano.framework.service;

import com.dorrano.framework.context.ContextAware;
import com.dorrano.framework.context.request.RequestAware;

import java.io.Serializable;

/**
 * a service: its methods named doXxx answer the calls
 */
public interface Service extends ContextAware, RequestAware<Serializable> {
  /**
   * ServiceContext calls this once per call in a finally block, also after failure.
   */
  void close();
}
