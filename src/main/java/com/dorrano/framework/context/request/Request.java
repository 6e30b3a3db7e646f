/*
 * A state container of parameters that also has a close() operation.
 */
package com.dorrano.framework.context.request;

import com.dorrano.framework.context.state.StateContainer;

import java.io.Serializable;

public interface Request<T extends Serializable> extends StateContainer<T> {
  void close();
}
