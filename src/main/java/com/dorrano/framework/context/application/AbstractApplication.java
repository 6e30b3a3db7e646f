/*
 * Application base that gets its state storage from AbstractStateContainer and adds nothing of its
 * own.
 */
package com.dorrano.framework.context.application;

import com.dorrano.framework.context.state.AbstractStateContainer;

import java.io.Serializable;

public class AbstractApplication<T extends Serializable> extends AbstractStateContainer<T> implements Application<T> {
}
