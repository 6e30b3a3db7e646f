/*
 * Exposes one call, execute, that gives an ActionContext the application, request, session and
 * persistence session ServiceContext set on this service, and returns whatever the context yields.
 * Any protocol may call it, and it is marked for oauth authentication. The context is closed even
 * when execution throws; ServiceContext then flushes the persistence session on a normal return
 * and closes the service.
 */
package com.dorrano.service.action;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.service.AbstractPersistenceSessionAwareService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;

/**
 * Runs the actions of action.xml that the request names
 */
public class ActionServiceImpl extends AbstractPersistenceSessionAwareService implements ActionService {

    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doExecute() {
        ActionContext context = new ActionContext();
        context.setApplication(DorraNoApplication.getInstance());
        context.setServiceRequest(getRequest());
        context.setSession(getSession());
        context.setPersistenceSession(getPersistenceSession());
        try {
            return context.execute();
        } finally {
            context.close();
        }
    }
}
