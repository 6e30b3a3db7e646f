/*
 * Reads action elements from the configured XML file into a map stored as the application's
 * "action" parameter. Each entry is keyed by its capitalized id and records the class name.
 */
package com.dorrano.service.action;

import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxAttributeMapVisitor;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.WordUtils;

public class ActionConfigLoader extends AbstractConfigLoader {

    public static final String ACTION = "action";

    @Override
    public synchronized void load() throws Exception {
        // A fresh map is stored first, so each load replaces earlier entries instead of merging
        // with them.
        DorraNoApplication.getInstance().setParameter(ACTION, new HashMap<String, ActionConfig>());

        StaxVisitable sv = new StaxVisitable(getFilePath());
        sv.accept(new StaxAttributeMapVisitor() {
            @Override
            public void visit(StartElement se, Map<String, String> am) {
                // Element names are matched against "action" ignoring case; all other elements are
                // skipped.
                if (se.getName().toString().equalsIgnoreCase(ACTION)) {
                    ActionConfig config = new ActionConfig();
                    // For example, id "login" becomes key "Login"; a repeated id, or one differing
                    // only in its first letter's case, overwrites the earlier entry.
                    config.setId(WordUtils.capitalize(am.get("id")));
                    config.setClassName(am.get("class"));
                    ((Map<String, ActionConfig>) DorraNoApplication.getInstance().getParameter(ACTION)).put(config.getId(), config);
                }
            }
        });
    }
}
