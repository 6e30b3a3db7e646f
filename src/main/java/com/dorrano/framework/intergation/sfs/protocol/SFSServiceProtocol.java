/*
 * Turns a SmartFoxServer call, held as extension, user and parameter object, into the framework's
 * service request and response. Callers set these three fields first. getRequest then reads the
 * api string and the optional data object, and getResponse writes back through the same extension
 * to the same user. Accessors lock on the instance, while close clears all fields without locking.
 */
package com.dorrano.framework.intergation.sfs.protocol;

import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.extensions.SFSExtension;
import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.stream.input.JSONInputStream;
import com.dorrano.framework.context.stream.output.JSONOutputStream;
import com.dorrano.framework.intergation.sfs.session.SFSSessionWrapper;
import com.dorrano.framework.intergation.sfs.stream.SFSJSONInputStream;
import com.dorrano.framework.intergation.sfs.stream.SFSJSONOutputStream;
import com.dorrano.framework.service.ServiceRequest;
import com.dorrano.framework.service.ServiceResponse;
import com.dorrano.framework.service.protocol.ServiceProtocol;

import java.io.IOException;
import java.io.Serializable;

import org.apache.log4j.Logger;

public class SFSServiceProtocol implements ServiceProtocol {

    public static final String NAME = "SFS";

    public static final String API = "api";
    public static final String DATA = "data";

    protected SFSExtension sfsExtension;
    protected User user;
    protected ISFSObject parameters;

    @Override
    public String getName() {
        return NAME;
    }

    public synchronized SFSExtension getSFSExtension() {
        return sfsExtension;
    }

    public synchronized SFSServiceProtocol setSFSExtension(SFSExtension sfsExtension) {
        this.sfsExtension = sfsExtension;
        return this;
    }

    public synchronized User getUser() {
        return user;
    }

    public synchronized void setUser(User user) {
        this.user = user;
    }

    public synchronized ISFSObject getParameters() {
        return parameters;
    }

    public synchronized void setParameters(ISFSObject parameters) {
        this.parameters = parameters;
    }

    @Override
    public synchronized ServiceRequest getRequest() throws IOException {
        // A missing api key, an empty api, or one without a dot yields null rather than an
        // exception. getCredentials and getDetails turn that null into a ClientException.
        if(!parameters.containsKey(API)){
            return null;
        }

        String api = parameters.getUtfString(API);
        Logger.getLogger(this.getClass()).debug(api);
        if(api.length() == 0 || !api.contains(".")){
            return null;
        }

        // Data is optional; an empty object is used when it is absent, so the input stream always
        // has something to read.
        ISFSObject data = null;
        if(parameters.containsKey(DATA))
            data = parameters.getSFSObject(DATA);
        else
            data = new SFSObject();

        Logger.getLogger(this.getClass()).debug(data.toJson());


        // The split is at the last dot, so the service name may contain dots: a.b.login gives
        // service a.b and method login. An api ending in a dot, such as user., gives an empty
        // method.
        int pos = api.lastIndexOf(".");
        ServiceRequest serviceRequest = new ServiceRequest(new JSONInputStream(new SFSJSONInputStream(data)));
        serviceRequest.setService(api.substring(0, pos));
        serviceRequest.setMethod(api.substring(pos + 1));
        // The parameters are parsed from the data object through the JSON input stream.
        serviceRequest.setParameters(serviceRequest.getInputStream().getParameters());

        return serviceRequest;
    }

    @Override
    public synchronized ServiceResponse getResponse() {
        return new ServiceResponse(new JSONOutputStream(new SFSJSONOutputStream(sfsExtension, user)));
    }

    @Override
    public synchronized Session<Serializable> getSession() {
        // Each call wraps the user's current session in a new wrapper. Closing that wrapper closes
        // the SmartFox session itself.
        return new SFSSessionWrapper(user.getSession());
    }

    @Override
    public void close() {
        sfsExtension = null;
        user = null;
        parameters = null;
    }

    @Override
    public Object getCredentials() throws Exception {
        // Credentials and details are both the parsed request parameters, rebuilt by a fresh
        // getRequest call each time.
        ServiceRequest request = getRequest();
        if (request == null) {
            throw new ClientException("invalid api");
        }
        return request.getParameters();
    }

    @Override
    public Object getDetails() throws Exception {
        ServiceRequest request = getRequest();
        if (request == null) {
            throw new ClientException("invalid api");
        }
        return request.getParameters();
    }
}
