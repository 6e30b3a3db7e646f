package com.dorrano.service.user;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.session.PersistenceSession;

import org.apache.log4j.Logger;

public class UserFactory implements Destroyable
{
    private static UserFactory instance = new UserFactory();

    public static final String USER = "UserProfile";

    public static final String PLATFORM_USER = "PlatformProfile";

    private Class<User> userClass;

    private Class<PlatformUser> platformUserClass;

    private UserFactory()
    {
        try
        {
            getUserClass();
            getPlatformUserClass();
            DorraNoApplication.getInstance().addSingleton(this);
        }
        catch (Exception e)
        {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
        }
    }

    public static synchronized UserFactory getInstance()
    {
        return instance;
    }

    public void destroy()
    {
        userClass = null;
        platformUserClass = null;
    }

    public User get(PersistenceSession session, String uid) throws Exception
    {
        User user = session.get(uid, getUserClass());
        return user;
    }

    public User login(PersistenceSession session, String platformAddress) throws Exception
    {
        PlatformUser platformUser = session.get(platformAddress, getPlatformUserClass());
        if (platformUser == null)
        {
            return null;
        }
        User user = session.get(platformUser.getUserUid(), getUserClass());
        if (user == null)
        {
            return null;
        }
        user.onLogin();
        session.put(user);
        return user;
    }

    public User register(PersistenceSession session, String platformAddress) throws Exception
    {
        User user = login(session, platformAddress);
        if (user != null)
        {
            return user;
        }
        user = getUserClass().newInstance();
        user.setPlatformAddress(platformAddress);
        user.onRegister();
        session.put(user);

        // map the platform address to the new user's uid
        PlatformUser platformUser = getPlatformUserClass().newInstance();
        platformUser.setPlatformAddress(platformAddress);
        platformUser.setUserUid(user.getUid());
        session.put(platformUser);

        return user;
    }

    public Class<User> getUserClass() throws Exception
    {
        if (userClass != null)
        {
            return userClass;
        }
        synchronized (this)
        {
            userClass = (Class<User>) BeanFactory.getInstance().getBeanClass(USER);
        }
        return userClass;
    }

    public PlatformUser getPlatformUser(PersistenceSession session, String platformAddress) throws Exception
    {
        PlatformUser user = session.get(platformAddress, getPlatformUserClass());
        return user;
    }

    public Class<PlatformUser> getPlatformUserClass() throws Exception
    {
        if (platformUserClass != null)
        {
            return platformUserClass;
        }
        synchronized (this)
        {
            platformUserClass = (Class<PlatformUser>) BeanFactory.getInstance().getBeanClass(PLATFORM_USER);
        }
        return platformUserClass;
    }
}
