/*
 * Loads service classes and their doXxx methods once, when the class is initialised, from the
 * service configurations stored as the application's "service" parameter, and lets visitors walk
 * them. The static initialiser fills two maps keyed by service id. The three accept overloads then
 * hand configurations, classes or methods to the given visitor. The application must already hold
 * the "service" map when this class is first used.
 */
package com.dorrano.framework.service.visitor;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.service.Service;
import com.dorrano.framework.service.ServiceConfig;
import com.dorrano.framework.util.ReflectionUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

public class ServiceVisitable {

    /**
     * Maps each service id to its loaded class; an id whose class cannot be found gets no entry.
     */
    private static Map<String, Class<Service>> services = new HashMap<String, Class<Service>>();

    /**
     * Maps each service id to the methods of its class whose names match the doXxx pattern.
     */
    private static Map<String, Map<String, Method>> methods = new HashMap<String, Map<String, Method>>();
    static {
        // Runs once at class initialisation; if the "service" parameter is not yet set, the loop
        // over its values fails.
        Map<String, ServiceConfig> serviceConfigs = (Map<String, ServiceConfig>) DorraNoApplication.getInstance().getParameter("service");
        for (ServiceConfig serviceConfig : serviceConfigs.values()) {
            try {
                Class<Service> serviceClass = (Class<Service>) Class.forName(serviceConfig.getClassName());
                services.put(serviceConfig.getId(),serviceClass);

                // service methods are those named doXxx
                Map<String, Method> methodMap = ReflectionUtil.getAllMethods(serviceClass, "^do[A-Z].*$");
                methods.put(serviceConfig.getId(), methodMap);
            } catch (ClassNotFoundException e) {
                Logger.getLogger(ServiceVisitable.class).error(e.getMessage(), e);
            }
        }
    }

    public static void accept(ServiceConfigVisitor visitor) throws Exception {
        Map<String, ServiceConfig> serviceConfigs = (Map<String, ServiceConfig>) DorraNoApplication.getInstance().getParameter("service");
        // Configurations are visited only if at least one service class loaded, and then every
        // configuration is visited, including any whose class failed to load.
        if (services == null || services.isEmpty()) {
            return;
        }
        for (ServiceConfig serviceConfig : serviceConfigs.values()) {
            visitor.visit(serviceConfig);
        }
    }

    public static void accept(ServiceClassVisitor visitor) throws Exception {
        for (Entry<String, Class<Service>> entry : services.entrySet()) {
            visitor.visit(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Calls the visitor once per collected method; for example, a service with doList and doSave
     * gives two calls with the same id.
     */
    public static void accept(ServiceMethodVisitor visitor) throws Exception {
        for (Entry<String, Map<String, Method>> entry : methods.entrySet()) {
            for (Entry<String, Method> methodEntry : entry.getValue().entrySet()) {
                visitor.visit(entry.getKey(), methodEntry.getValue());
            }
        }
    }
}
