package com.dorrano.service.user;

import com.dorrano.framework.service.AbstractPersistenceSessionAwareService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Implement of {@link UserService}
 * </p>
 * <p>
 * {@link #doGet()} returns the {@link com.dorrano.service.user.User} of the request's user uid.
 * </p>
 * <p>
 * {@link #doGetItems()} returns the value of the user's field named by parameter
 * <code>property</code> (default <code>ownedItems</code>), or an empty list if there is none.
 * </p>
 *
 * @see UserService
 */
@SuppressWarnings({"UnusedDeclaration"})
public class UserServiceImpl extends AbstractPersistenceSessionAwareService implements UserService {

    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doLogin() throws Exception {
        User ret = UserFactory.getInstance().login(getPersistenceSession(),
                getRequest().getPlatformAddress());
        return SingleServiceResult.success(ret);
    }

    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doRegister() throws Exception {
        User ret = UserFactory.getInstance().register(getPersistenceSession(), getRequest().getPlatformAddress());
        return SingleServiceResult.success(ret);
    }

    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGet() throws Exception {
        String uid = getRequest().getUserUID();
        User ret = UserFactory.getInstance().get(getPersistenceSession(), uid);
        if (ret == null) {
            return SingleServiceResult.clientError("user " + uid + " not exists");
        }
        return SingleServiceResult.success(ret);
    }

    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGetItems() throws Exception {
        String uid = getRequest().getUserUID();
        User u;
        u = UserFactory.getInstance().get(getPersistenceSession(), uid);
        if (u == null) {
            return SingleServiceResult.clientError("user " + uid + " not exists");
        }
        String property = (String) getRequest().getParameter("property");
        if (property == null) {
            property = "ownedItems";
        }

        if (property.indexOf(',') == -1) {
            // only a single property is looked up
            Serializable ret = u.get(property);
            if (ret != null) {
                return SingleServiceResult.success(ret);
            }
        }

        return SingleServiceResult.success(new ArrayList());
    }
}
