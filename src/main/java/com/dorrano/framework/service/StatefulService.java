package com.dorrano.framework.service;

import com.dorrano.framework.context.session.SessionAware;

import java.io.Serializable;

/**
 * DorraNo Stateful Service, contain a ORM PersistenceSession (
 * {@link com.dorrano.framework.orm.session.PersistenceSession}) and a DorraNo Session (
 * {@link com.dorrano.framework.context.session.Session})
 * @see com.dorrano.framework.orm.session.PersistenceSession
 * @see com.dorrano.framework.context.session.Session
 */
public interface StatefulService extends SessionAware<Serializable>, Service,
                                         PersistenceSessionAwareService {
}
