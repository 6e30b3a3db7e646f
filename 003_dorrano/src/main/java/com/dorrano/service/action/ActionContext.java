package com.dorrano.service.action;

import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.application.Application;
import com.dorrano.framework.context.application.ApplicationAware;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.request.Request;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.session.SessionAware;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.PersistenceSessionAware;
import com.dorrano.framework.service.result.MultiServiceResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserAware;
import com.dorrano.service.user.UserFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

public class ActionContext implements Context, SessionAware<Serializable>, ApplicationAware<Serializable>, UserAware, PersistenceSessionAware {

    public static final String DATA = "data";

    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String PARAMS = "params";

    public static final String CHANGES = "changes";

    public static final String INFO = "info";

    public static final String USERID = "userID";

    public static final String METHOD = "method";

    public static final String PACKAGE = "com.dorrano.service.change.";

    protected Application<Serializable> application;

    protected Session<Serializable> session;

    protected PersistenceSession persistenceSession;

    protected Request<Serializable> serviceRequest;

    public synchronized ServiceResult execute() {
        Map<String, Serializable> params = serviceRequest.getParameters();
        if (!params.containsKey(DATA)) {
            return SingleServiceResult.clientError("invalid param data");
        }
        MultiServiceResult multiServiceResult = new MultiServiceResult();
        if (params.containsKey(ID)) {
            multiServiceResult.setId(Integer.valueOf(params.get(ID).toString()));
        }

        List<Serializable> dataList = (List<Serializable>) params.get(DATA);
        if (dataList == null) {
            return SingleServiceResult.clientError("invalid param data");
        }

        int index = 0;
        for (Serializable data : dataList) {
            ActionResult actionResult = new ActionResult();
            Map<?, ?> paramMap = (Map<?, ?>) data;
            if (paramMap.containsKey(NAME)) {
                try {
                    String name = WordUtils.capitalize((String) paramMap.get(NAME));
                    if (!DorraNoApplication.getInstance().hasParameter(ActionConfigLoader.ACTION)) {
                        throw new ClientException("action name " + name + " not defined in action.xml");
                    }
                    Map<String, ActionConfig> actions = (Map<String, ActionConfig>) DorraNoApplication.getInstance().getParameter(
                            ActionConfigLoader.ACTION);
                    if (actions == null || actions.isEmpty()) {
                        throw new ClientException("action name " + name + " not defined in action.xml");
                    }
                    ActionConfig actionConfig = actions.get(name);
                    if (actionConfig == null) {
                        throw new ClientException("action name " + name + " not defined in action.xml");
                    }

                    Class<Action> actionClass = (Class<Action>) Class.forName(actionConfig.getClassName());
                    ActionRequest actionRequest = new ActionRequest();
                    if (paramMap.containsKey(PARAMS)) {
                        actionRequest.setParameters((Map<String, Serializable>) paramMap.get(PARAMS));
                    }

                    Action action = actionClass.newInstance();
                    action.setRequest(actionRequest);
                    action.setContext(this);
                    action.setSession(getSession());
                    // a failing action only sets its own result; the rest still run
                    actionResult.setResult(action.execute());
                    action.close();
                } catch (Exception ex) {
                    actionResult.setResult(SingleServiceResult.fromException(ex));
                    Logger.getLogger(getClass()).error(ex.getMessage(), ex);
                }
            }
            multiServiceResult.addResult(actionResult);
            index++;
        }

        return multiServiceResult;
    }

    @Override
    public synchronized Application<Serializable> getApplication() {
        return application;
    }

    public synchronized Request<Serializable> getServiceRequest() {
        return serviceRequest;
    }

    @Override
    public synchronized Session<Serializable> getSession() {
        return session;
    }

    @Override
    public synchronized ActionContext setApplication(Application<Serializable> application) {
        this.application = application;
        return this;
    }

    public synchronized void setServiceRequest(Request<Serializable> serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    @Override
    public synchronized ActionContext setSession(Session<Serializable> session) {
        this.session = session;
        return this;
    }

    @Override
    public synchronized void start() {
    }

    @Override
    public synchronized User getUser() throws Exception {
        Map<?, ?> infoMap = (Map<?, ?>) getServiceRequest().getParameter(INFO);
        if (infoMap == null) {
            throw new ClientException("invalid param info");
        }
        if (!infoMap.containsKey(USERID)) {
            throw new ClientException("invalid param userID in info");
        }
        String uid = (String) infoMap.get(USERID);
        User user = UserFactory.getInstance().get(getPersistenceSession(), uid);
        if (user == null) {
            throw new ClientException("user uid " + uid + " not exists");
        }
        return user;
    }

    @Override
    public synchronized UserAware setUser(User user) throws Exception {
        getPersistenceSession().put(user);
        return this;
    }

    @Override
    public void close() {
        application = null;
        session = null;
        serviceRequest = null;
    }

    @Override
    public PersistenceSession getPersistenceSession() {
        return persistenceSession;
    }

    @Override
    public PersistenceSessionAware setPersistenceSession(PersistenceSession persistenceSession) {
        this.persistenceSession = persistenceSession;
        return this;
    }
}
