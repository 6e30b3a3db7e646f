/*
 * Resolves the User and PlatformUser classes from bean ids and uses them to load, log in and
 * register users through a PersistenceSession. The single instance is created eagerly; its
 * constructor caches both classes and registers itself as an application singleton, logging rather
 * than throwing on failure. Login goes from platform address to PlatformUser to uid to User;
 * register falls back to creating both records when login finds nothing.
 */
package com.dorrano.service.user;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.session.PersistenceSession;

import org.apache.log4j.Logger;

/**
 * <p>
 * Factory to generate user instance.
 * </p>
 * <p>
 * if you want to customize User, you may:
 * <ul>
 * <li>implement {@link User}</li>
 * <li>implement {@link PlatformUser}</li>
 * <li>bind your User to bean id {@link #USER}</li>
 * <li>bind your PlatformUser to bean id {@link #PLATFORM_USER}</li>
 * </ul>
 * <p />
 */
public class UserFactory implements Destroyable {

    private static UserFactory instance = new UserFactory();

    public static final String USER = "UserProfile";

    public static final String PLATFORM_USER = "PlatformProfile";

    private Class<User> userClass;

    private Class<PlatformUser> platformUserClass;

    private UserFactory() {
        try {
            getUserClass();
            getPlatformUserClass();
            DorraNoApplication.getInstance().addSingleton(this);
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
        }
    }

    public static synchronized UserFactory getInstance() {
        return instance;
    }

    /**
     * Clears the cached classes; the next getUserClass or getPlatformUserClass call looks them up
     * again from BeanFactory.
     */
    public void destroy() {
        userClass = null;
        platformUserClass = null;
    }

    public User get(PersistenceSession session, String uid) throws Exception {
        return session.get(uid, getUserClass());
    }

    /**
     * Returns null when no PlatformUser exists for the address or its uid loads no User; otherwise
     * calls onLogin and puts the user back into the session.
     */
    public User login(PersistenceSession session, final String platformAddress) throws Exception {
        PlatformUser platformUser = session.get(platformAddress, getPlatformUserClass());
        if (platformUser == null) {
            return null;
        }

        User user = session.get(platformUser.getUserUid(), getUserClass());
        if (user == null) {
            return null;
        }
        user.onLogin();
        session.put(user);
        return user;
    }

    /**
     * Get user object, if user not exists, create a new one
     *
     * @return user object
     */
    public User register(PersistenceSession session, String platformAddress) throws Exception {

        User ret = login(session, platformAddress);
        if (ret != null) {
            return ret;
        }

        // New user: the address is set and the user put before getUid is read for the mapping
        // record, which is put after it; onRegister runs last.
        ret = getUserClass().newInstance();
        ret.setPlatformAddress(platformAddress);
        session.put(ret);

        // map the platform address to the new user's uid
        PlatformUser platformUser = getPlatformUserClass().newInstance();
        platformUser.setPlatformAddress(platformAddress);
        platformUser.setUserUid(ret.getUid());
        session.put(platformUser);

        ret.onRegister();
        return ret;
    }

    /**
     * Reads the cached class without locking and only locks to fill it; a null from BeanFactory is
     * cached as null and looked up again on the next call.
     */
    public Class<User> getUserClass() throws Exception {
        if (userClass != null) {
            return userClass;
        }
        synchronized (this) {
            userClass = (Class<User>) BeanFactory.getInstance().getBeanClass(USER);
        }
        return userClass;
    }

    public PlatformUser getPlatformUser(PersistenceSession session, String platformAddress) throws Exception {
        return session.get(platformAddress, getPlatformUserClass());
    }

    public Class<PlatformUser> getPlatformUserClass() throws Exception {
        if (platformUserClass != null) {
            return platformUserClass;
        }
        synchronized (this) {
            platformUserClass = (Class<PlatformUser>) BeanFactory.getInstance().getBeanClass(PLATFORM_USER);
        }
        return platformUserClass;
    }
}
