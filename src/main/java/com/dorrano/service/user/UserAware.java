package com.dorrano.service.user;

/**
 * Interface to generate user-aware Service.
 *
 * @see com.dorrano.framework.service.AbstractService
 */
public interface UserAware {
    /**
     * Gives the user this service acts for.
     */
    public User getUser() throws Exception;

    /**
     * Returns a UserAware so calls can chain.
     */
    public UserAware setUser(User user) throws Exception;
}
