/*
 * Serves apply by filling an AuditChangeContext with the application, request, session and
 * persistence session this service received from ServiceContext, and returning the context's
 * result. It is open to every protocol and marked for oauth authentication. The context is
 * released in a finally block whether apply returns or throws, ahead of the flush ServiceContext
 * performs after a normal return.
 */
package com.dorrano.service.change;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.service.AbstractPersistenceSessionAwareService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;

/**
 * Applies the audit changes of change.xml that the request names
 */
public class AuditChangeServiceImpl extends AbstractPersistenceSessionAwareService implements AuditChangeService {

	@Override
	@Protocol(allow = "ANY", deny = "none")
	@Method(allow = "ANY", deny = "none")
	@Auth(type = "oauth")
	public ServiceResult doApply() {
		AuditChangeContext context = new AuditChangeContext();
		context.setApplication(DorraNoApplication.getInstance());
		context.setServiceRequest(getRequest());
		context.setSession(getSession());
		context.setPersistenceSession(getPersistenceSession());
		try {
			return context.apply();
		} finally {
			context.close();
		}
	}
}
