/*
 * Callback interface invoked with one service configuration per call.
 */
package com.dorrano.framework.service.visitor;

import com.dorrano.framework.service.ServiceConfig;

public interface ServiceConfigVisitor {

    public void visit(ServiceConfig config);
}
