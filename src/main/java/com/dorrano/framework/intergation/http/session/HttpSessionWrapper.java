package com.dorrano.framework.intergation.http.session;

import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.state.StateContainer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class HttpSessionWrapper implements Session<Serializable> {

    protected HttpSession session;

    public HttpSessionWrapper(HttpSession session){
        this.session = session;
    }

    @Override
    public synchronized void close() {
        // After invalidation, further calls on this wrapper throw IllegalStateException from the
        // servlet session.
        session.invalidate();
    }

    public synchronized HttpSession getHttpSession(){
        return this.session;
    }

    @Override
    public boolean hasParameter(String name) {
        // An attribute set to null counts as absent, since the servlet session removes it.
        return session.getAttribute(name) != null;
    }

    @Override
    public Serializable getParameter(String name) {
        return (Serializable)session.getAttribute(name);
    }

    @Override
    public synchronized Map<String, Serializable> getParameters() {
        // A snapshot: later changes to this map don't reach the session.
        Map<String, Serializable> parameters = new ConcurrentHashMap<String, Serializable>();
        Enumeration<String> attributeNames = session.getAttributeNames();
        while(attributeNames.hasMoreElements()){
            String attributeName = attributeNames.nextElement();
            // The cast fails for an attribute that isn't Serializable.
            Serializable attribute = (Serializable)session.getAttribute(attributeName);
            parameters.put(attributeName, attribute);
        }

        return parameters;
    }

    @Override
    public synchronized StateContainer<Serializable> removeParameter(String name) {
        session.removeAttribute(name);
        return this;
    }

    @Override
    public synchronized StateContainer<Serializable> setParameter(String name, Serializable value) {
        session.setAttribute(name, value);
        return this;
    }

    @Override
    public synchronized StateContainer<Serializable> setParameters(Map<String, Serializable> parameters) {
        // Adds or replaces only the given keys; attributes not in the map stay in the session.
        Iterator<Map.Entry<String, Serializable>> entryIterator = parameters.entrySet().iterator();
        while(entryIterator.hasNext()){
            Map.Entry<String, Serializable> entry = entryIterator.next();
            String key = entry.getKey();
            Serializable value = entry.getValue();

            session.setAttribute(key, value);
        }
        return this;
    }
}
