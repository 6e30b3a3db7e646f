/*
 * Two-step session login: getToken stores a random UUID in the caller's session and returns it,
 * then auth succeeds only when the request sends that same token back, marking the session
 * authenticated for SessionAuthenticationProvider.
 */
package com.dorrano.service.security;

import com.dorrano.framework.security.SessionAuthenticationProvider;
import com.dorrano.framework.service.AbstractPersistenceSessionAwareService;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import java.util.UUID;

/**
 * Authenticates the caller's session by a token it obtained before
 */
public class AuthServiceImpl extends AbstractPersistenceSessionAwareService implements AuthService {

    public static final String TOKEN = "token";

    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    public ServiceResult doGetToken() throws Exception {
        String token = UUID.randomUUID().toString();
        // Each call replaces the stored token, so only the most recently issued one is accepted.
        getSession().setParameter(TOKEN, token);
        return SingleServiceResult.success(token);
    }

    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    public ServiceResult doAuth() throws Exception {
        Object token = getRequest().getParameter(TOKEN);
        // A missing or mismatching token is answered with a client_error result rather than
        // thrown, so ServiceContext logs nothing and the session stays unauthenticated.
        if (token == null || !token.equals(getSession().getParameter(TOKEN))) {
            return SingleServiceResult.clientError("invalid token");
        }
        getSession().setParameter(SessionAuthenticationProvider.AUTHENTICATED, Boolean.TRUE);
        return SingleServiceResult.success(Boolean.TRUE);
    }
}
