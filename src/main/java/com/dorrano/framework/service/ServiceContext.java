/*
 * Runs one call from start to finish: invoke resolves the requested service and method, prepares a
 * fresh service instance, runs the auth aspect and then the method, and start turns the result or
 * any exception into a ServiceResult. That result is written to the protocol's response, which is
 * then closed. The protocol is the only state held, and close releases it.
 */
package com.dorrano.framework.service;

import com.dorrano.framework.aop.AuthAspect;
import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.session.SessionAware;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.PersistenceSessionAware;
import com.dorrano.framework.orm.session.SessionFactory;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.protocol.ServiceProtocol;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.framework.util.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

/**
 * runs one call: finds the service method, hands the service what it needs, invokes it and writes its result
 */
public class ServiceContext implements Context {

  protected ServiceProtocol serviceProtocol;

  public ServiceContext(ServiceProtocol serviceProtocol) {
    this.serviceProtocol = serviceProtocol;
  }

  public synchronized ServiceProtocol getServiceProtocol() {
    return serviceProtocol;
  }

  /**
   * Every call gets an answer: failures become a client or server error result, and the response
   * is written and closed either way; only a failure while writing escapes.
   */
  public synchronized void start() throws Exception {
    ServiceResult result;
    try {
      result = invoke();
    } catch (Exception e) {
      // Reflection wraps the service method's own exception in InvocationTargetException, so the
      // cause is unwrapped; a cause that is an Error rather than an Exception leaves the wrapper
      // to be reported.
      Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
      result = SingleServiceResult.fromException(cause instanceof Exception ? (Exception) cause : e);
      // Client errors are logged at info without a stack trace, everything else at error with it.
      if (cause instanceof ClientException) {
        Logger.getLogger(getClass()).info(cause.getMessage());
      } else {
        Logger.getLogger(getClass()).error(cause.getMessage(), cause);
      }
    }
    ServiceResponse response = serviceProtocol.getResponse();
    response.write(result);
    response.close();
  }

  protected ServiceResult invoke() throws Exception {
    ServiceRequest request = serviceProtocol.getRequest();
    if (request == null) {
      throw new ClientException("invalid api");
    }
    Map<String, ServiceConfig> services = (Map<String, ServiceConfig>) DorraNoApplication.getInstance().getParameter("service");
    // Service names are capitalized before lookup, so a request for "action" finds the entry keyed
    // "Action"; a missing "service" parameter map counts as an unknown service.
    ServiceConfig serviceConfig = services == null ? null : services.get(WordUtils.capitalize(request.getService()));
    if (serviceConfig == null) {
      throw new ClientException("service " + request.getService() + " not exists");
    }
    Class<?> serviceClass = Class.forName(serviceConfig.getClassName());
    // Only methods whose names are do followed by an uppercase letter are considered; request
    // method "getToken" becomes "doGetToken".
    Method method = ReflectionUtil.getAllMethods(serviceClass, "^do[A-Z].*$").get("do" + WordUtils.capitalize(request.getMethod()));
    if (method == null) {
      throw new ClientException("method " + request.getMethod() + " of service " + request.getService() + " not exists");
    }
    Protocol protocol = method.getAnnotation(Protocol.class);
    if (protocol != null && !allows(protocol.allow(), protocol.deny(), serviceProtocol.getName())) {
      throw new ClientException("protocol " + serviceProtocol.getName() + " not allowed for " + request.getService() + "." + request.getMethod());
    }

    // A new instance per call, so service fields never carry state between calls; the class needs
    // an accessible no-argument constructor for newInstance.
    Service service = (Service) serviceClass.newInstance();
    service.setRequest(request);
    service.setContext(this);
    // Sessions are set before the auth aspect runs, because a session check such as
    // SessionAuthenticationProvider reads the session from the target.
    PersistenceSession persistenceSession = null;
    if (service instanceof PersistenceSessionAware) {
      persistenceSession = SessionFactory.openSession();
      ((PersistenceSessionAware) service).setPersistenceSession(persistenceSession);
    }
    if (service instanceof SessionAware) {
      ((SessionAware) service).setSession(serviceProtocol.getSession());
    }
    try {
      // If the aspect throws, the method is not invoked, the exception reaches start, and the
      // finally block still closes the service.
      new AuthAspect().setTarget(service).setMethod(method).execute();
      ServiceResult result = (ServiceResult) method.invoke(service);
      // Flushing happens only after the method returns normally; a thrown exception skips it.
      if (persistenceSession != null) {
        persistenceSession.flush();
      }
      return result;
    } finally {
      service.close();
    }
  }

  /**
   * A protocol is allowed when some allow entry is "ANY" (case-sensitive) or equals its name
   * ignoring case, and any matching deny entry then vetoes it: allow {"ANY"}, deny {"none"}, name
   * "http" gives true; allow {"sfs"}, name "HTTP" gives false; an empty allow list gives false.
   */
  private static boolean allows(String[] allow, String[] deny, String name) {
    boolean allowed = false;
    for (String a : allow) {
      allowed = allowed || a.equals("ANY") || a.equalsIgnoreCase(name);
    }
    for (String d : deny) {
      allowed = allowed && !d.equalsIgnoreCase(name);
    }
    return allowed;
  }

  /**
   * Closing twice is harmless, since the protocol is nulled after the first close.
   */
  public synchronized void close() {
    if (serviceProtocol != null) {
      serviceProtocol.close();
    }
    serviceProtocol = null;
  }
}
