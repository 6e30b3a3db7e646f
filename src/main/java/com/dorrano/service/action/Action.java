/*
 * Contract for a unit of work that receives its context, request, session, application, user and
 * persistence session through the aware interfaces. It runs via execute to produce a ServiceResult
 * and releases its resources through close.
 */
package com.dorrano.service.action;

import com.dorrano.framework.context.ContextAware;
import com.dorrano.framework.context.application.ApplicationAware;
import com.dorrano.framework.context.request.RequestAware;
import com.dorrano.framework.context.session.SessionAware;
import com.dorrano.framework.orm.session.PersistenceSessionAware;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.service.user.UserAware;

import java.io.Serializable;

public interface Action extends ContextAware, RequestAware<Serializable>, SessionAware<Serializable>, ApplicationAware<Serializable>, UserAware,
                                PersistenceSessionAware
{

    public ServiceResult execute() throws Exception;

    public void close();
}
