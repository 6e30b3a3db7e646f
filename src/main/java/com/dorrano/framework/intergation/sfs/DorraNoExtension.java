/*
 * Starts the shared application when SmartFoxServer initialises the extension, using the
 * extension's folder as base path. It then loads sfs.xml and registers the handlers found in the
 * maps kept as application parameters. Entry and request handlers are bound by their id, and event
 * handlers by the event type their id names. Any failure is logged and rethrown as a
 * RuntimeException; destroy() closes the application before the extension's own teardown.
 */
package com.dorrano.framework.intergation.sfs;

import com.dorrano.framework.bean.BeanConfig;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.smartfoxserver.v2.core.SFSEventType;
import com.smartfoxserver.v2.extensions.SFSExtension;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * the extension SmartFoxServer loads: starts the application from the extension's folder
 * and registers the handlers sfs.xml names
 */
public class DorraNoExtension extends SFSExtension {

    public static final String SFS_XML = "sfs.xml";

    @Override
    public void init() {
        try {
            // Trailing slashes are stripped because CONF begins with one: "ext/" becomes "ext",
            // which gives "ext/conf/".
            String basePath = getCurrentFolder().replaceAll("/+$", "");
            DorraNoApplication application = DorraNoApplication.getInstance().setBasePath(basePath);
            application.start();

            SFSConfigLoader sfsConfigLoader = new SFSConfigLoader();
            sfsConfigLoader.setFilePath(basePath + DorraNoApplication.CONF + SFS_XML);
            sfsConfigLoader.load();

            for (BeanConfig beanConfig : handlers(SFSConfigLoader.ENTRY).values()) {
                addRequestHandler(beanConfig.getId(), Class.forName(beanConfig.getClassName()));
            }
            for (BeanConfig beanConfig : handlers(SFSConfigLoader.REQUEST).values()) {
                addRequestHandler(beanConfig.getId(), Class.forName(beanConfig.getClassName()));
            }
            for (BeanConfig beanConfig : handlers(SFSConfigLoader.EVENT).values()) {
                // The id must be the name of an SFSEventType constant, or valueOf throws and the
                // extension fails to start.
                addEventHandler(SFSEventType.valueOf(beanConfig.getId()), Class.forName(beanConfig.getClassName()));
            }
            Logger.getLogger(this.getClass()).info("started from " + basePath);
        } catch (Exception e) {
            Logger.getLogger(this.getClass()).error(e.getMessage(), e);
            throw new RuntimeException("dorrano did not start: " + e.getMessage(), e);
        }
    }

    @Override
    public void destroy() {
        DorraNoApplication.getInstance().close();
        super.destroy();
    }

    private Map<String, BeanConfig> handlers(String kind) {
        // Reads the handler map kept as the application parameter whose name is SFS followed by
        // the kind.
        return (Map<String, BeanConfig>) DorraNoApplication.getInstance().getParameter(SFSConfigLoader.SFS + kind);
    }
}
