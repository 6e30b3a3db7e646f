package com.dorrano.service.user;

import com.dorrano.framework.service.AbstractPersistenceSessionAwareService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import java.util.ArrayList;

/**
 * Service for basic user operations
 * <p>
 * Implement of {@link UserService}
 * </p>
 *
 * @see UserService
 */
public class UserServiceImpl extends AbstractPersistenceSessionAwareService implements UserService {

    /**
     * Get User Object rely on login info from different platforms
     *
     * @return User object
     */
    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doLogin() throws Exception {
        // An address with no account still gives success, with a null result. Only doRegister
        // creates the account.
        User user = UserFactory.getInstance().login(
                getPersistenceSession(),
                getRequest().getPlatformAddress()
        );

        return SingleServiceResult.success(user);
    }

    /**
     * Register User from different platforms
     *
     * @return User object
     * @throws Exception Register failed
     */
    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doRegister() throws Exception {

        // Creates the user and its platform mapping, or logs in when the address is already
        // mapped.
        User user = UserFactory.getInstance().register(
                getPersistenceSession(),
                getRequest().getPlatformAddress()
        );

        return SingleServiceResult.success(user);
    }

    /**
     * Get an user by uid
     *
     * @return User
     */
    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGet() throws Exception {
        // A uid with no stored user is a client error that names the uid.
        String uid = getRequest().getUserUID();
        User user = UserFactory.getInstance().get(
                getPersistenceSession(),
                uid
        );
        if (user == null) {
            return SingleServiceResult.clientError("user " + uid + " not exists");
        } else {
            return SingleServiceResult.success(user);
        }
    }

    /**
     * Get the items stored in the requested property of an user (ownedItems by default);
     * a property list separated by commas yields an empty list
     */
    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGetItems() throws Exception {
        // A uid with no stored user is a client error that names the uid.
        String uid = getRequest().getUserUID();
        User user = UserFactory.getInstance().get(
                getPersistenceSession(),
                uid
        );
        if (user == null) {
            return SingleServiceResult.clientError("user " + uid + " not exists");
        }

        // Without a property parameter, the ownedItems collection is returned.
        String property = (String) getRequest().getParameter("property");
        if (property == null) {
            property = "ownedItems";
        }

        // A list such as "ownedItems,bag" is never split. It falls through to the empty list.
        if (property.indexOf(',') == -1) {
            // only a single property is looked up
            Object object = user.get(property);
            // A property holding null also gives the empty list. An unset property and an empty
            // one look the same to the client.
            if (object != null) {
                return SingleServiceResult.success(object);
            }
        }

        return SingleServiceResult.success(new ArrayList());
    }
}
