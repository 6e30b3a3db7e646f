/*
 * Reads service declarations from a stream, or from a file path when there is no stream, and
 * registers each one in the application-wide "service" parameter map. The map is created on first
 * load and then reused, so entries accumulate across loads.
 */
package com.dorrano.framework.service;

import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxAttributeMapVisitor;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.WordUtils;

/**
 * @see ConfigLoader
 */
public class ServiceConfigLoader extends AbstractConfigLoader {
  /**
   * load services from configuration file to {@link com.dorrano.framework.context.application.DorraNoApplication}
   *
   * @throws Exception
   */
  @Override
  public synchronized void load() throws Exception {
    if (!DorraNoApplication.getInstance().hasParameter("service")) {
      DorraNoApplication.getInstance().setParameter("service",
        new HashMap());
    }
    StaxVisitable visitable = null;
    if (getStream() != null) {
      visitable = new StaxVisitable(getStream());
    } else {
      visitable = new StaxVisitable(getFilePath());
    }
    visitable.accept(new StaxAttributeMapVisitor() {
      public void visit(StartElement element, Map<String, String> attrs) {
        // Element names match case-insensitively, so both "service" and "SERVICE" elements are
        // registered.
        if (element.getName()
                   .toString()
                   .equalsIgnoreCase("service")) {
          ServiceConfig serviceConfig = new ServiceConfig();
          // Only the first letter is uppercased, so id "userService" is stored as "UserService".
          serviceConfig.setId(WordUtils.capitalize(attrs.get("id")));
          serviceConfig.setClassName(attrs.get("class"));
          ((Map) DorraNoApplication.getInstance()
                                     .getParameter("service"))
            .put(serviceConfig.getId(), serviceConfig);
        }
      }
    });
  }
}
