/*
 * Joins Service with PersistenceSessionAware, so ServiceContext opens a persistence session for
 * implementers.
 */
package com.dorrano.framework.service;

import com.dorrano.framework.orm.session.PersistenceSessionAware;

public interface PersistenceSessionAwareService extends Service, PersistenceSessionAware {
}
