/*
 * Exposes a SmartFox session's properties as the framework's session state container. Values are
 * read, set and removed by name directly on the wrapped session. Setters return the wrapper itself
 * so calls can be chained.
 */
package com.dorrano.framework.intergation.sfs.session;

import com.smartfoxserver.bitswarm.sessions.ISession;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.state.StateContainer;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SFSSessionWrapper implements Session<Serializable> {

    protected ISession session;

    public SFSSessionWrapper(ISession session) {
        this.session = session;
    }


    @Override
    public synchronized void close() {
        // An IOException from closing is logged, not thrown. The reference is cleared either way,
        // so any later call on this wrapper fails with a NullPointerException.
        try {
            session.close();
        } catch (IOException e) {
            Logger.getLogger(this.getClass()).error(e.getMessage(), e);
        }finally{
            this.session = null;
        }
    }

    @Override
    public boolean hasParameter(String name) {
        // Presence depends on a non-null value, so a property holding null counts as absent.
        return session.getProperty(name) != null;
    }

    @Override
    public Serializable getParameter(String name) {
        return (Serializable) session.getProperty(name);
    }

    @Override
    public synchronized Map<String, Serializable> getParameters() {
        return null;
    }

    @Override
    public synchronized StateContainer<Serializable> removeParameter(String name) {
        session.removeProperty(name);
        return this;
    }

    @Override
    public synchronized StateContainer<Serializable> setParameter(String name, Serializable value) {
        session.setProperty(name, value);
        return this;
    }

    @Override
    public synchronized StateContainer<Serializable> setParameters(Map<String, Serializable> parameters) {
        // Entries are copied one by one onto the session; existing properties with other names are
        // kept.
        Iterator<Map.Entry<String, Serializable>> iterator = parameters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Serializable> entry = iterator.next();
            String key = entry.getKey();
            Serializable value = entry.getValue();
            session.setProperty(key, value);
        }

        return this;
    }
}
