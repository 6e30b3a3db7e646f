/*
 * Runs a batch of audit changes for one service request and collects their results. apply reads
 * named groups from the request's data parameter and checks each name against the change config
 * held by the application singleton. It runs that group's configured validator over the whole
 * request, then creates one AuditChange per entry by reflection and applies it with this context.
 * The request and persistence session must be set before apply or getUser, and close drops every
 * held reference. Most accessors synchronize on the context.
 */
package com.dorrano.service.change;

import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.ContextAware;
import com.dorrano.framework.context.application.Application;
import com.dorrano.framework.context.application.ApplicationAware;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.request.Request;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.session.SessionAware;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.PersistenceSessionAware;
import com.dorrano.framework.service.ServiceRequest;
import com.dorrano.framework.service.result.MultiServiceResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.change.validator.AuditChangeValidator;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserAware;
import com.dorrano.service.user.UserFactory;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

public class AuditChangeContext implements Context, SessionAware<Serializable>, ApplicationAware<Serializable>,
        UserAware, PersistenceSessionAware {
    /**
     * Keys looked up in the request parameters and in the nested group, change and info maps.
     */
    public static final String DATA = "data";

    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String PARAMS = "params";

    public static final String CHANGES = "changes";

    public static final String INFO = "info";

    public static final String USERID = "userID";

    public static final String METHOD = "method";

    /**
     * Prefix for change class names; the trailing dot joins it to the simple name.
     */
    public static final String PACKAGE = "com.dorrano.service.change.";

    protected Application<Serializable> application;

    protected Session<Serializable> session;
    protected PersistenceSession persistenceSession;

    protected Request<Serializable> serviceRequest;

    /**
     * data must be a list of maps, each with name and changes, and entries missing either are
     * skipped. Every change result, successful or failed, goes into one AuditChangeResult added
     * last, after at most one error result for the group that stopped the batch.
     */
    @SuppressWarnings("unchecked")
    public synchronized ServiceResult apply() {
        // The lock is held for the whole run; Java locks are reentrant, so calls back into this
        // context's synchronized methods from the same thread do not block, while other threads
        // wait.
        Map<String, Serializable> parameters = serviceRequest.getParameters();

        if (!parameters.containsKey(DATA)) {return SingleServiceResult.clientError("invalid param " + DATA);}

        MultiServiceResult multiServiceResult = new MultiServiceResult();
        if (parameters.containsKey(ID)) {
            // A non-numeric id throws NumberFormatException here, outside the try, so it leaves
            // apply instead of becoming a result.
            multiServiceResult.setId(Integer.valueOf(parameters.get(ID).toString()));
        }

        List<Serializable> data = (List<Serializable>) parameters.get(DATA);
        // containsKey passes a key mapped to null, so this second check is still needed.
        if (data == null) {return SingleServiceResult.clientError("invalid param " + DATA);}

        AuditChangeResult auditChangeResult = new AuditChangeResult();
        for (Serializable auditChangeData : data) {
            try {
                Map<?, ?> auditChangeDataMap = (Map<?, ?>) auditChangeData;
                // auditchange name
                if (!auditChangeDataMap.containsKey(NAME) || !auditChangeDataMap.containsKey(CHANGES)) {
                    continue;
                }

                // Names are capitalized before lookup, so "fooBar" is looked up as "FooBar".
                String auditChangeName = WordUtils.capitalize((String) auditChangeDataMap.get(NAME));
                if (!DorraNoApplication.getInstance().hasParameter("change")) {
                    throw new ClientException("audit change name " + auditChangeName + " not defined in change.xml");
                }

                Map<String, AuditChangeConfig>
                        auditChangeMap = (Map<String, AuditChangeConfig>) DorraNoApplication
                        .getInstance().getParameter("change");
                if (auditChangeMap == null || auditChangeMap.isEmpty()) {
                    throw new ClientException("audit change name " + auditChangeName + " not defined in change.xml");
                }

                AuditChangeConfig auditChangeConfig = auditChangeMap.get(auditChangeName);
                if (auditChangeConfig == null) {
                    throw new ClientException("audit change name " + auditChangeName + " not defined in change.xml");
                }

                // validate the audit change
                String validatorClassName = auditChangeConfig.getValidator();
                if (validatorClassName == null) {
                    throw new ClientException("validator of audit change name " + auditChangeName +
                            " not defined in change.xml");
                }
                // The validator class needs a public no-argument constructor; one implementing
                // ContextAware gets this context before validating.
                AuditChangeValidator validator = (AuditChangeValidator) (Class.forName(validatorClassName).newInstance());
                if (ContextAware.class.isAssignableFrom(validator.getClass())) {
                    ((ContextAware) validator).setContext(this);
                }
                // first validate parameters
                validator.validate((ServiceRequest) serviceRequest);
                // if valid, apply operation
                List<?> changes = (List<?>) auditChangeDataMap.get(CHANGES);
                // Changes run in list order, and only after the group's validator has passed.
                for (Object changeData : changes) {
                    try {
                        Map<?, ?> changeDataMap = (Map<?, ?>) changeData;
                        if (!changeDataMap.containsKey(METHOD)) {
                            throw new ClientException("invalid param " + METHOD);
                        }
                        // the method name selects the class, e.g. "add" -> AddAuditChange
                        Class<AuditChange> auditChangeClass = (Class<AuditChange>) Class.forName(
                                new StringBuffer().append(PACKAGE).append(WordUtils.capitalize((String) changeDataMap.get(METHOD)))
                                        .append("AuditChange").toString());
                        // Each change map becomes that change's own request parameters, while
                        // shared state comes through this context.
                        AuditChangeRequest auditChangeRequest = new AuditChangeRequest();
                        auditChangeRequest.setParameters((Map<String, Serializable>) changeDataMap);
                        AuditChange auditChange = auditChangeClass.newInstance();
                        auditChange.setRequest(auditChangeRequest);
                        auditChange.setContext(this);
                        auditChangeResult.addChangeResult(auditChange.apply());
                        // Reached only when the change's apply returns normally.
                        auditChange.close();
                    } catch (Exception e) {
                        auditChangeResult.addChangeResult(SingleServiceResult.fromException(e));
                        Logger.getLogger(getClass()).error(e.getMessage(), e);
                        // Rethrowing after recording the failure makes the outer catch add a
                        // group-level error and stop the batch, so the failure appears in both the
                        // change results and the multi-result.
                        throw e;
                    }
                }
            } catch (AuditChangeValidationException e) {
                multiServiceResult.addResult(SingleServiceResult.clientError(e.getMessage()));
                Logger.getLogger(getClass()).error(e.getMessage(), e);
                // A validation failure becomes a client error with its message; like any other
                // exception it ends the loop, so later groups never run, while results of changes
                // that already ran are kept.
                break;
            } catch (Exception e) {
                multiServiceResult.addResult(SingleServiceResult.fromException(e));
                Logger.getLogger(getClass()).error(e.getMessage(), e);
                break;
            }
        }
        // Added even when the batch stopped early.
        multiServiceResult.addResult(auditChangeResult);
        return multiServiceResult;
    }

    public synchronized Application<Serializable> getApplication() {
        return application;
    }

    public synchronized Request<Serializable> getServiceRequest() {
        return serviceRequest;
    }

    public synchronized Session<Serializable> getSession() {
        return session;
    }

    @SuppressWarnings("unchecked")
    public synchronized AuditChangeContext setApplication(Application<Serializable> application) {
        this.application = application;
        return this;
    }

    public synchronized void setServiceRequest(Request<Serializable> request) {
        this.serviceRequest = request;
    }

    @SuppressWarnings("unchecked")
    public synchronized AuditChangeContext setSession(Session<Serializable> session) {
        this.session = session;
        return this;
    }

    public synchronized void start() {

    }

    public synchronized User getUser() throws Exception {
        // The user id comes from the userID key of the info map parameter and is loaded through
        // the persistence session, so that session must be set. A missing map, a missing key or an
        // unknown user raises ClientException.
        Map<?, ?> info = (Map<?, ?>) serviceRequest.getParameter(INFO);
        if (info == null) {throw new ClientException("invalid param " + INFO);}
        if (!info.containsKey(USERID)) {throw new ClientException("invalid param " + USERID + " in " + INFO);}
        String uid = (String) info.get(USERID);
        User user = UserFactory.getInstance().get(getPersistenceSession(), uid);
        if (user == null) {throw new ClientException("user uid " + uid + " not exists");}
        return user;
    }

    public synchronized UserAware setUser(User user) throws Exception {
        // Stores the user in the persistence session rather than in a field here, and returns this
        // for chaining.
        this.getPersistenceSession().put(user);
        return this;
    }

    /**
     * After this, apply or getUser fail until the request and persistence session are set again.
     */
    public void close() {
        persistenceSession = null;
        application = null;
        session = null;
        serviceRequest = null;
    }

    public PersistenceSession getPersistenceSession() {
        return persistenceSession;
    }

    public PersistenceSessionAware setPersistenceSession(PersistenceSession persistenceSession) {
        this.persistenceSession = persistenceSession;
        return this;
    }
}
