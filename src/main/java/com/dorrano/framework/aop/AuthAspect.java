/*
 * Runs an authentication check for a service method based on application parameters. Callers set
 * the target and method first. execute then decides from the settings and the @Auth annotation
 * whether to act. It loads the configured provider class by name and passes it either the
 * service's protocol or the target itself, depending on the provider type.
 */
package com.dorrano.framework.aop;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.security.AuthenticationProvider;
import com.dorrano.framework.security.OAuthAuthenticationProvider;
import com.dorrano.framework.security.SessionAuthenticationProvider;
import com.dorrano.framework.service.Service;
import com.dorrano.framework.service.ServiceContext;
import com.dorrano.framework.service.annotation.Auth;

import java.lang.reflect.Method;

public class AuthAspect implements Aspect {
  protected Object target;
  protected Method method;

  public Method getMethod() {
    return method;
  }

  public AuthAspect setMethod(Method method) {
    this.method = method;
    return this;
  }

  public Object getTarget() {
    return target;
  }

  public AuthAspect setTarget(Object target) {
    this.target = target;
    return this;
  }

  @Override
  public void execute() throws Exception {
    String flag = (String) DorraNoApplication.getInstance().getParameter("security.service.default");
    // Boolean.valueOf ignores case, so "true" or "TRUE" enables the check, while a missing or any
    // other value skips it.
    if (flag == null || !Boolean.valueOf(flag).equals(Boolean.TRUE)) {
      return;
    }

    if (target == null || !Service.class.isAssignableFrom(target.getClass())
            || !DorraNoApplication.getInstance().hasParameter("security.service.provider")
            || method == null || !method.isAnnotationPresent(Auth.class))
      return;

    String providerName = (String) DorraNoApplication.getInstance().getParameter("security.service.provider");
    // The provider is created anew by reflection on every call, so the named class needs an
    // accessible no-argument constructor.
    AuthenticationProvider provider = (AuthenticationProvider) Class.forName(providerName).newInstance();
    if (OAuthAuthenticationProvider.class.isAssignableFrom(provider.getClass())) {
      ServiceContext context = (ServiceContext) ((Service) target).getContext();
      provider.authenticate(context.getServiceProtocol());
    } else if (SessionAuthenticationProvider.class.isAssignableFrom(provider.getClass())) {
      provider.authenticate(target);
    }
  }
}
