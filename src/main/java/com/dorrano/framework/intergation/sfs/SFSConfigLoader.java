/*
 * Reads an XML file through a StAX visitor and sorts its entry, event and request elements into
 * three maps of BeanConfig keyed by id. The maps are stored as application parameters under
 * sfs.entry, sfs.event and sfs.request. Each load call replaces all three maps before parsing, so
 * results are not merged across calls.
 */
package com.dorrano.framework.intergation.sfs;

import com.dorrano.framework.bean.BeanConfig;
import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxAttributeMapVisitor;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.StartElement;

public class SFSConfigLoader extends AbstractConfigLoader {

    /**
     * Prefix joined with ENTRY, EVENT or REQUEST to form the parameter keys, for example
     * sfs.entry. The same three constants also serve as the element names.
     */
    public static final String SFS = "sfs.";

    public static final String ENTRY = "entry";

    public static final String EVENT = "event";

    public static final String REQUEST = "request";


    @Override
    public synchronized void load() throws Exception {

        // The visitor looks each map up again by key and puts into it, so the maps are registered
        // before parsing starts.
        DorraNoApplication.getInstance().setParameter(SFS + ENTRY, new HashMap<String, BeanConfig>());
        DorraNoApplication.getInstance().setParameter(SFS + EVENT, new HashMap<String, BeanConfig>());
        DorraNoApplication.getInstance().setParameter(SFS + REQUEST, new HashMap<String, BeanConfig>());

        StaxVisitable staxVisitable = new StaxVisitable(getFilePath());
        staxVisitable.accept(new StaxAttributeMapVisitor() {
            @Override
            public void visit(StartElement startElement, Map<String, String> attributeMap) {
                String name = startElement.getName().toString();
                // Names match case-insensitively, so Entry also counts, and other elements are
                // ignored. An element whose id repeats replaces the earlier BeanConfig in its map.
                if(name.equalsIgnoreCase(ENTRY)){

                    BeanConfig beanConfig = new BeanConfig();
                    // Only the id and class attributes are read. A missing attribute leaves null
                    // in the config, and a missing id becomes a null key.
                    beanConfig.setId(attributeMap.get("id"));
                    beanConfig.setClassName(attributeMap.get("class"));

                    ((Map<String, BeanConfig>)DorraNoApplication.getInstance()
                            .getParameter(SFS + ENTRY)).put(beanConfig.getId(), beanConfig);

                }else if(name.equalsIgnoreCase(EVENT)){

                    BeanConfig beanConfig = new BeanConfig();
                    beanConfig.setId(attributeMap.get("id"));
                    beanConfig.setClassName(attributeMap.get("class"));

                    ((Map<String, BeanConfig>)DorraNoApplication.getInstance()
                            .getParameter(SFS + EVENT)).put(beanConfig.getId(), beanConfig);
                }else if(name.equalsIgnoreCase(REQUEST)){
                    BeanConfig beanConfig = new BeanConfig();
                    beanConfig.setId(attributeMap.get("id"));
                    beanConfig.setClassName(attributeMap.get("class"));
                    ((Map<String, BeanConfig>)DorraNoApplication.getInstance()
                            .getParameter(SFS + REQUEST)).put(beanConfig.getId(), beanConfig);
                }
            }
        });

    }

}
