/*
 * Base for audit changes: it holds the request and context, and routes application, session,
 * persistence session and user access through the context. Each of those accessors casts the
 * context to AuditChangeContext, so setContext must run first with a context of that type, or the
 * call fails. Every method synchronizes on the instance, so one change's state is read and set
 * under a single lock. close releases the request and drops both references.
 */
package com.dorrano.service.change;

import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.ContextAware;
import com.dorrano.framework.context.application.Application;
import com.dorrano.framework.context.request.Request;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserAware;

import java.io.Serializable;

public abstract class AbstractAuditChange implements AuditChange {

	/**
	 * The request is kept in this field, not in the context, so setRequest works even before a
	 * context is set.
	 */
	protected Request<Serializable> request;
	protected Context context;

	@Override
	public synchronized Application<Serializable> getApplication() {
		return ((AuditChangeContext) getContext()).getApplication();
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
		return ((AuditChangeContext) getContext()).getSession();
	}

	@Override
	public synchronized AuditChange setApplication(
			Application<Serializable> application) {
		((AuditChangeContext) getContext()).setApplication(application);
		return this;
	}

	@Override
	public synchronized PersistenceSession getPersistenceSession() {
		return ((AuditChangeContext) getContext())
				.getPersistenceSession();
	}

	@Override
	public synchronized ContextAware setContext(Context context) {
		this.context = context;
		return this;
	}

	@Override
	public synchronized AuditChange setRequest(Request<Serializable> request) {
		this.request = request;
		return this;
	}

	@Override
	public synchronized AuditChange setSession(
			Session<Serializable> session) {
		((AuditChangeContext) getContext()).setSession(session);
		return this;
	}

	@Override
	public synchronized AuditChange setPersistenceSession(
			PersistenceSession persistenceSession) {
		((AuditChangeContext) getContext())
				.setPersistenceSession(persistenceSession);
		return this;
	}

	@Override
	public synchronized User getUser() throws Exception {
		return ((AuditChangeContext) getContext()).getUser();
	}

	@Override
	public synchronized UserAware setUser(User user) throws Exception {
		((AuditChangeContext) getContext()).setUser(user);
		return this;
	}

	/**
	 * The request is closed only if one is set, and then both fields are cleared. After that, any
	 * accessor that goes through the context fails until setContext is called again.
	 */
	@Override
	public synchronized void close() {
		if (request != null) {
			request.close();
		}
		request = null;
		context = null;
	}

}
