/*
 * Publishes the application base path as the log4j.path system property, then configures log4j
 * from this loader's file, so that properties file can use ${log4j.path}.
 */
package com.dorrano.framework.intergation.log4j;

import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.context.application.DorraNoApplication;

import org.apache.log4j.PropertyConfigurator;

public class Log4jConfigLoader extends AbstractConfigLoader {
    @Override
    public synchronized void load() throws Exception {
        System.setProperty("log4j.path",  DorraNoApplication.getInstance().getBasePath());
        PropertyConfigurator.configure(getFilePath());
    }
}
