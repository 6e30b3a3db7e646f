/*
 * Base action that keeps its own request and context, and forwards application, session,
 * persistence session and user to the context, which must be an ActionContext. setContext must
 * therefore be called before any of those delegating getters or setters. Otherwise they act on a
 * null context. Every accessor is synchronized on the action, and the setters return the action
 * for chaining. close releases the request and drops both references.
 */
package com.dorrano.service.action;

import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.ContextAware;
import com.dorrano.framework.context.application.Application;
import com.dorrano.framework.context.request.Request;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserAware;

import java.io.Serializable;

public abstract class AbstractAction implements Action {

    protected Request<Serializable> request;

    protected Context context;

    @Override
    public synchronized Application<Serializable> getApplication() {
        // The context is cast to ActionContext, so any other Context type causes a
        // ClassCastException here and in the other delegating methods.
        return ((ActionContext) getContext()).getApplication();
    }

    @Override
    public synchronized Context getContext() {
        return context;
    }

    @Override
    public synchronized Request<Serializable> getRequest() {
        return request;
    }

    @Override
    public synchronized Session<Serializable> getSession() {
        return ((ActionContext) getContext()).getSession();
    }

    @Override
    public synchronized Action setApplication(Application<Serializable> application) {
        ((ActionContext) getContext()).setApplication(application);
        return this;
    }

    @Override
    public synchronized PersistenceSession getPersistenceSession() {
        return ((ActionContext) getContext()).getPersistenceSession();
    }

    @Override
    public synchronized ContextAware setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public synchronized Action setRequest(Request<Serializable> request) {
        this.request = request;
        return this;
    }

    @Override
    public synchronized Action setSession(Session<Serializable> session) {
        ((ActionContext) getContext()).setSession(session);
        return this;
    }

    @Override
    public synchronized Action setPersistenceSession(PersistenceSession ps) {
        ((ActionContext) getContext()).setPersistenceSession(ps);
        return this;
    }

    @Override
    public synchronized User getUser() throws Exception {
        return ((ActionContext) getContext()).getUser();
    }

    @Override
    public synchronized UserAware setUser(User user) throws Exception {
        ((ActionContext) getContext()).setUser(user);
        return this;
    }

    @Override
    public synchronized void close() {
        // The request is closed only if one was set, so calling close a second time does nothing
        // harmful.
        if (request != null) {
            request.close();
        }
        request = null;

        // The context is only dereferenced, not closed; the application, session and user held by
        // it are left as they are.
        context = null;
    }
}
