/*
 * Callback interface receiving a service id and one reflected method belonging to that service.
 */
package com.dorrano.framework.service.visitor;

import java.lang.reflect.Method;

public interface ServiceMethodVisitor {

    public void visit(String serviceId, Method method);
}
