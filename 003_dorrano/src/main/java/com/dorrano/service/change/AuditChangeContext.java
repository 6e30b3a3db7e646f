package com.dorrano.service.change;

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
import com.dorrano.framework.service.ServiceRequest;
import com.dorrano.framework.service.result.MultiServiceResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.change.validator.AuditChangeValidator;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserAware;
import com.dorrano.service.user.UserFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

public class AuditChangeContext implements Context, SessionAware<Serializable>, ApplicationAware<Serializable>, UserAware, PersistenceSessionAware {

	public static final String						DATA					= "data";
	public static final String						ID						= "id";
	public static final String						NAME					= "name";
	public static final String						PARAMS					= "params";
	public static final String						CHANGES					= "changes";
	public static final String						INFO					= "info";
	public static final String						USERID					= "userID";
	public static final String						METHOD					= "method";
	public static final String						PACKAGE					= "com.dorrano.service.change.";

	protected Application<Serializable>             application;
	protected Session<Serializable>                 session;
	protected PersistenceSession					persistenceSession;
	protected Request<Serializable>                 serviceRequest;

	public synchronized ServiceResult apply() {
		Map<String,Serializable> parameters = serviceRequest.getParameters();
		if (!parameters.containsKey(DATA)) {
			return SingleServiceResult.clientError("invalid param data");
		}

		MultiServiceResult serviceResult = new MultiServiceResult();

		if (parameters.containsKey(ID)) {
			serviceResult.setId(Integer.valueOf(parameters.get(ID).toString()));
		}

		List<Serializable> data = (List<Serializable>) parameters.get(DATA);
		if (data == null) {
			return SingleServiceResult.clientError("invalid param data");
		}
		AuditChangeResult changeResult = new AuditChangeResult();
		for (Serializable serializable : data) {
			try {
				Map<?,?> temp = (Map<?,?>) serializable;
				if (!temp.containsKey(NAME) || !temp.containsKey(CHANGES)) {
					continue;
				}

				String name = WordUtils.capitalize((String) temp.get(NAME));
				if (!DorraNoApplication.getInstance().hasParameter(AuditChangeConfigLoader.CHANGE)) {
					throw new ClientException("audit change name " + name + " not defined in change.xml");
				}

				Map<String, AuditChangeConfig> changeConfigs = (Map<String, AuditChangeConfig>) DorraNoApplication.getInstance().getParameter(AuditChangeConfigLoader.CHANGE);
				if (changeConfigs == null || changeConfigs.isEmpty()) {
					throw new ClientException("audit change name " + name + " not defined in change.xml");
				}

				AuditChangeConfig changeConfig = changeConfigs.get(name);
				if (changeConfig == null) {
					throw new ClientException("audit change name " + name + " not defined in change.xml");
				}

				String validator = changeConfig.getValidator();
				if (validator == null) {
					throw new ClientException("validator of audit change name " + name + " not defined in change.xml");
				}

				AuditChangeValidator changeValidator = (AuditChangeValidator) Class.forName(validator).newInstance();
				changeValidator.validate((ServiceRequest) serviceRequest);

				List<?> tempAudit = (List<?>) temp.get(CHANGES);
				for (Object object : tempAudit) {
					try {
						Map<?,?> audit = (Map<?,?>) object;
						if (!audit.containsKey(METHOD)) {
							throw new ClientException("invalid param method");
						}
						// the method name selects the class, e.g. "add" -> AddAuditChange
						Class<AuditChange> auditChangeClass = (Class<AuditChange>) Class
								.forName(new StringBuffer()
										.append(PACKAGE)
										.append(WordUtils.capitalize((String) audit
												.get(METHOD)))
										.append("AuditChange")
										.toString());

						AuditChangeRequest auditChangeRequest = new AuditChangeRequest();
						auditChangeRequest
								.setParameters((Map<String, Serializable>) audit);

						AuditChange auditChange = auditChangeClass
								.newInstance();
						auditChange.setRequest(auditChangeRequest);
						auditChange.setContext(this);

						changeResult.addChangeResult(auditChange.apply());
						auditChange.close();
					} catch (Exception e) {
						changeResult.addChangeResult(SingleServiceResult
								.fromException(e));
						Logger.getLogger(getClass()).error(e.getMessage(), e);
					}

				}

			} catch (AuditChangeValidationException e) {
				serviceResult.addResult(SingleServiceResult.clientError(e
						.getMessage()));
				Logger.getLogger(getClass()).error(e.getMessage(), e);
			} catch (Exception e) {
				serviceResult.addResult(SingleServiceResult.fromException(e));
				Logger.getLogger(getClass()).error(e.getMessage(), e);
			}
		}
		serviceResult.addResult(changeResult);
		return serviceResult;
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
	public synchronized AuditChangeContext setApplication(Application<Serializable> application) {
		this.application = application;
		return this;
	}

	public synchronized void setServiceRequest(Request<Serializable> serviceRequest) {
		this.serviceRequest = serviceRequest;
	}

	@Override
	public synchronized AuditChangeContext setSession(Session<Serializable> session) {
		this.session = session;
		return this;
	}

	@Override
	public synchronized void start() {
	}

	@Override
	public synchronized User getUser() throws Exception {
		Map<?, ?> info = (Map<?, ?>) serviceRequest.getParameter(INFO);
		if (info == null) {
			throw new ClientException("invalid param info");
		}
		if (!info.containsKey(USERID)) {
			throw new ClientException("invalid param userID in info");
		}
		String uid = (String) info.get(USERID);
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
		persistenceSession = null;
		application = null;
		session = null;
		serviceRequest = null;
	}

	@Override
	public PersistenceSession getPersistenceSession() {
		return persistenceSession;
	}

	@Override
	public PersistenceSessionAware setPersistenceSession(
			PersistenceSession persistenceSession) {
		this.persistenceSession = persistenceSession;
		return this;
	}

}
