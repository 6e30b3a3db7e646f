package com.dorrano.service.security;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * <p>
 * Authentication service interface
 * </p>
 * <p>
 * {@link #doGetToken()} to obtain a token
 * </p>
 * <p>
 * {@link #doAuth()} to authenticate the request
 * </p>
 */
public interface AuthService {
    /**
     * Obtain a token
     *
     * @return result of this request
     */
    public ServiceResult doGetToken() throws Exception;

    /**
     * Authenticate the request
     *
     * @return result of this request
     * @throws Exception
     */
    public ServiceResult doAuth() throws Exception;
}
