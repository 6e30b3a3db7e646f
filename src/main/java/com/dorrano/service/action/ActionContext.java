/*
 * Runs a batch of named actions carried in one service request and collects their results. execute
 * reads the "data" list, and each entry's "name" is capitalized and looked up in the "action" map
 * held by DorraNoApplication. The configured class is instantiated reflectively, receives an
 * ActionRequest built from "params", this context and its session, and is then executed and
 * closed. Each entry contributes one ActionResult to a MultiServiceResult, which also carries the
 * optional request "id". The same context resolves the current user from info.userID and saves
 * users through its persistence session.
 */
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

public class ActionContext implements Context, SessionAware<Serializable>,
                                     ApplicationAware<Serializable>, UserAware,
                                     PersistenceSessionAware {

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

    /**
     * synchronized on the instance, so one batch runs at a time, and the synchronized accessors
     * wait for it to finish.
     */
    public synchronized ServiceResult execute() {
        Map<String, Serializable> parameters = serviceRequest.getParameters();

        // Only key presence is checked here; a data key mapped to null is rejected by the null
        // check below.
        if (!parameters.containsKey(DATA)) {
            return SingleServiceResult.clientError("invalid param data");
        }

        MultiServiceResult multiServiceResult = new MultiServiceResult();

        if (parameters.containsKey(ID)) {
            // Parsing via toString accepts both 7 and "7", giving 7; a non-numeric id throws
            // NumberFormatException out of execute, because no per-entry catch covers it.
            multiServiceResult.setId(Integer.valueOf(parameters.get(ID).toString()));
        }

        // A data value that is not a List throws ClassCastException instead of producing a client
        // error.
        List<?> data = (List<?>) parameters.get(DATA);

        if (data == null) {
            return SingleServiceResult.clientError("invalid param data");
        }

        for (Object actionData : data) {
            ActionResult actionResult = new ActionResult();
            // An entry that is not a Map still gets its own result slot, holding a client error.
            Map<?, ?> actionDataMap = actionData instanceof Map ? (Map<?, ?>) actionData : null;

            if (actionDataMap == null) {
                actionResult.setResult(SingleServiceResult.clientError("invalid action data"));
            } else if (actionDataMap.containsKey(NAME)) {

                try {
                    // capitalize upper-cases only the first letter, so "buyItem" becomes
                    // "BuyItem", which must match a key of the action map exactly. A non-String
                    // name fails this cast, and the catch below records the failure.
                    String actionName = WordUtils.capitalize((String) actionDataMap.get(NAME));

                    // The same ClientException covers three cases: no action parameter, an empty
                    // map, or an unknown name. The catch below turns it into this entry's result.
                    if (!DorraNoApplication.getInstance().hasParameter("action")) {
                        throw new ClientException(
                                "action name " + actionName + " not defined in action.xml");
                    }

                    @SuppressWarnings("unchecked")
                    Map<String, ActionConfig> actionConfigMap = (Map<String, ActionConfig>) DorraNoApplication
                            .getInstance().getParameter("action");

                    if (actionConfigMap == null || actionConfigMap.isEmpty()) {
                        throw new ClientException(
                                "action name " + actionName + " not defined in action.xml");
                    }

                    ActionConfig actionConfig = actionConfigMap.get(actionName);

                    if (actionConfig == null) {
                        throw new ClientException(
                                "action name " + actionName + " not defined in action.xml");
                    }

                    @SuppressWarnings("unchecked")
                    Class<Action> actionClass = (Class<Action>) Class
                            .forName(actionConfig.getClassName());

                    ActionRequest actionRequest = new ActionRequest();

                    if (actionDataMap.containsKey(PARAMS)) {
                        // This is an unchecked cast, so the values inside params are not
                        // type-checked here.
                        actionRequest.setParameters((Map<String, Serializable>) actionDataMap
                                .get(PARAMS));
                    }

                    // newInstance needs an accessible no-argument constructor; reflection errors
                    // become this entry's result.
                    Action action = actionClass.newInstance();
                    action.setRequest(actionRequest);
                    action.setContext(this);
                    action.setSession(getSession());
                    // a failing action only sets its own result; the rest still run
                    actionResult.setResult(action.execute());
                    action.close();
                } catch (Exception e) {
                    // Any exception becomes this entry's result and is logged with its stack
                    // trace, and the loop moves on to the next entry.
                    actionResult.setResult(SingleServiceResult.fromException(e));
                    Logger.getLogger(this.getClass()).error(e.getMessage(), e);
                }

            }
            // Results are added in input order, one per entry; a map entry without a name adds an
            // ActionResult whose result was never set.
            multiServiceResult.addResult(actionResult);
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
        // Three cases throw ClientException: missing info, missing userID, and an unknown uid. As
        // a result, this method never returns null.
        Map<?, ?> info = (Map<?, ?>) getServiceRequest().getParameter(INFO);
        if (info == null) {
            throw new ClientException("invalid param info");
        }

        if (!info.containsKey(USERID)) {
            throw new ClientException("invalid param userID in info");
        }

        // userID must be a String; any other type throws ClassCastException.
        String uid = (String) info.get(USERID);
        User user = UserFactory.getInstance().get(getPersistenceSession(), uid);
        if (user==null){
            throw new ClientException("user uid "+uid+" not exists");
        }
        return user;
    }

    @Override
    public synchronized UserAware setUser(User user) throws Exception {
        // The user is stored only through the persistence session's put; this context keeps no
        // user field.
        getPersistenceSession().put(user);
        return this;
    }

    /**
     * close drops application, session and request but keeps persistenceSession. Unlike the
     * accessors above, it is not synchronized.
     */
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
