/*
 * Base for audit change validators that keeps one Context and routes the persistence session and
 * user through it, casting it to AuditChangeContext on each read and write. Every accessor
 * synchronizes on the validator instance. setContext must run before the session or user
 * accessors, since they read the stored context.
 */
package com.dorrano.service.change.validator;

import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.ContextAware;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.PersistenceSessionAware;
import com.dorrano.service.change.AuditChangeContext;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserAware;

public abstract class AbstractAuditChangeValidator implements AuditChangeValidator, ContextAware, UserAware,
        PersistenceSessionAware
{
    /**
     * Holds the session and user for the accessors below; this object keeps no copy of either.
     */
    protected Context context;

    public synchronized Context getContext()
    {
        return context;
    }

    public synchronized PersistenceSession getPersistenceSession()
    {
        return ((AuditChangeContext)getContext()).getPersistenceSession();
    }

    public synchronized ContextAware setContext(Context context)
    {
        this.context = context;
        // Returns this so setter calls can be chained.
        return this;
    }

    public synchronized PersistenceSessionAware setPersistenceSession(PersistenceSession persistenceSession)
    {
        ((AuditChangeContext)getContext()).setPersistenceSession(persistenceSession);
        return this;
    }

    public synchronized User getUser() throws Exception
    {
        return ((AuditChangeContext)getContext()).getUser();
    }

    public synchronized UserAware setUser(User user) throws Exception
    {
        ((AuditChangeContext)getContext()).setUser(user);
        return this;
    }
}
