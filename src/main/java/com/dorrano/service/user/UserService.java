package com.dorrano.service.user;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * <p>
 * Interface to define the user request.
 * </p>
 * <p>
 * {@link #doLogin()} to obtain user info.
 * </p>
 *
 * @see UserServiceImpl
 */

@SuppressWarnings({"UnusedDeclaration"})
public interface UserService {

    /**
     * Login a user with the platform address of the request
     *
     * @return result of this request
     * @throws Exception
     */
    public ServiceResult doLogin() throws Exception;

    // Like the other user operations, this may throw any checked exception, so every caller must
    // catch it or declare it in turn.
    public ServiceResult doRegister() throws Exception;

    /**
     * Get user info
     *
     * @return result of this request
     * @throws Exception
     */
    public ServiceResult doGet() throws Exception;

    /**
     * Get user's items of the property given by parameter <code>property</code>
     *
     * @return result of this request
     * @throws Exception
     */
    public ServiceResult doGetItems() throws Exception;

}
