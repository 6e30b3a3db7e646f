/*
 * A state container of session parameters that can also be closed.
 */
package com.dorrano.framework.context.session;

import com.dorrano.framework.context.state.StateContainer;

import java.io.Serializable;

public interface Session<T extends Serializable> extends StateContainer<T> {
  void close();
}
