/*
 * Shared factory that turns bean ids into classes or new instances using the map BeanConfigLoader
 * stores. Ids are capitalized before lookup. An id containing a dot is taken as a fully qualified
 * class name and bypasses the map.
 */
package com.dorrano.framework.bean;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.context.exception.ServerException;

import java.util.Map;

import org.apache.commons.lang.WordUtils;

public class BeanFactory {

    protected static final BeanFactory instance;
    static{
        instance = new BeanFactory();
    }
    
    public static synchronized BeanFactory getInstance() {
        return instance;
    }
    
    protected BeanFactory() {
        
    }

    public BeanConfig getBeanConfig(String id) throws Exception {
        String xid = WordUtils.capitalize(id);
        @SuppressWarnings("unchecked") Map<String, BeanConfig> beans = (Map<String, BeanConfig>) DorraNoApplication
                .getInstance().getParameter(BeanConfigLoader.BEAN);
        // A missing map, an empty map and an unknown id all throw ServerException, so this method
        // never returns null for a missing id.
        if(beans == null || beans.isEmpty() || !beans.containsKey(xid))
            throw new ServerException("no defination of class " + xid + " in bean.xml");
        return beans.get(xid);
    }
    
    public Class<?> getBeanClass(String id) throws Exception {
        // For example, "java.util.ArrayList" is loaded directly, while "ownedItem" is looked up as
        // "OwnedItem".
        if(id.contains(".")){
            return Class.forName(id);
        }
        return Class.forName(this.getBeanConfig(id).getClassName());
    }
    
    public Object getBean(String id) throws Exception {
        if(id.contains("."))
            return Class.forName(id).newInstance();
        return Class.forName(this.getBeanConfig(id).getClassName()).newInstance();
    }
}
