/*
 * Handles each client request by building an SFSServiceProtocol from the parent extension, the
 * sending user and the request's parameters, then running one ServiceContext over it. Failures are
 * logged instead of being thrown to the server, and the context is closed in every case.
 */
package com.dorrano.framework.intergation.sfs;

import com.dorrano.framework.intergation.sfs.protocol.SFSServiceProtocol;
import com.dorrano.framework.service.ServiceContext;
import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.extensions.BaseClientRequestHandler;

import org.apache.log4j.Logger;

/**
 * the "service" entry: runs one ServiceContext for each client request; the answer goes
 * back to the user as command "service"
 */
public class ServiceRequestHandler extends BaseClientRequestHandler {

    @Override
    public void handleClientRequest(User sender, ISFSObject params) {
        SFSServiceProtocol protocol = new SFSServiceProtocol().setSFSExtension(getParentExtension());
        protocol.setUser(sender);
        protocol.setParameters(params);
        ServiceContext context = new ServiceContext(protocol);
        try {
            context.start();
        } catch (Exception e) {
            Logger.getLogger(this.getClass()).error(e.getMessage(), e);
        } finally {
            context.close();
        }
    }
}
