/*
 * Loads bean definitions into a map of capitalized id to BeanConfig, stored as the application
 * parameter "bean", which BeanFactory reads. The first load seeds the map with two built-in
 * entries. Each load then parses the XML from the stream or file path, and every "bean" element
 * adds or replaces an entry.
 */
package com.dorrano.framework.bean;

import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxAttributeMapVisitor;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.WordUtils;

public class BeanConfigLoader extends AbstractConfigLoader {

    public static final String BEAN = "bean";

    /**
     * Built-in definitions that are put into the map only when no "bean" parameter exists yet.
     */
    public static BeanConfig platformProfile = new BeanConfig();

    public static BeanConfig ownedItem;

    static {
        platformProfile.setId("PlatformProfile");
        platformProfile.setClassName("com.dorrano.service.user.PlatformProfile");
        ownedItem = new BeanConfig();
        ownedItem.setId("OwnedItem");
        ownedItem.setClassName("com.dorrano.service.item.OwnedItem");
    }

    @Override
    public synchronized void load() throws Exception {
        DorraNoApplication context = DorraNoApplication.getInstance();
        // Seeding only when the parameter is absent lets a repeated load add to the earlier
        // entries instead of starting over.
        if(!context.hasParameter(BEAN)) {
            Map<String, BeanConfig> beans = new HashMap<String, BeanConfig>();
            beans.put(platformProfile.getId(), platformProfile);
            beans.put(ownedItem.getId(), ownedItem);
            context.setParameter(BEAN, (Serializable)beans);
        }
        
        StaxVisitable visitable = null;
        // A stream set on the loader takes precedence over the file path.
        if(getStream() != null)
            visitable = new StaxVisitable(getStream());
        else
            visitable = new StaxVisitable(getFilePath());

        visitable.accept(new StaxAttributeMapVisitor() {
            @Override
            public void visit(StartElement node, Map<String, String> attrs) {
                // The element name is compared case-insensitively, so a "Bean" element also
                // matches.
                if (node.getName().toString().equalsIgnoreCase(BEAN)) {
                    BeanConfig config = new BeanConfig();
                    // The id is capitalized the same way BeanFactory.getBeanConfig capitalizes its
                    // argument, so "ownedItem" is stored as "OwnedItem". A later element with the
                    // same id replaces the earlier entry, including a seeded default.
                    config.setId(WordUtils.capitalize(attrs.get("id")));
                    config.setClassName(attrs.get("class"));
                    ((Map<String, BeanConfig>) DorraNoApplication.getInstance().getParameter(BEAN))
                            .put(config.getId(), config);
                }
            }
        });
    }
}
