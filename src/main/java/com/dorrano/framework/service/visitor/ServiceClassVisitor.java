/*
 * Callback interface receiving a service id together with its service class.
 */
package com.dorrano.framework.service.visitor;

import com.dorrano.framework.service.Service;

public interface ServiceClassVisitor {

    public void visit(String serviceId, Class<Service> service);
}
