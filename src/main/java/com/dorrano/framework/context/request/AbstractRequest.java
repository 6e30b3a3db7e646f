/*
 * A request whose parameters live in the inherited state container; close() empties that map in
 * place.
 */
package com.dorrano.framework.context.request;

import com.dorrano.framework.context.state.AbstractStateContainer;

import java.io.Serializable;

public class AbstractRequest<T extends Serializable> extends AbstractStateContainer<T> implements Request<T> {
  public synchronized void close() {
    parameters.clear();
  }
}
