/*
 * An application is a state container for serializable values of type T.
 */
package com.dorrano.framework.context.application;

import com.dorrano.framework.context.state.StateContainer;

import java.io.Serializable;

public interface Application<T extends Serializable> extends StateContainer<T> {
}
