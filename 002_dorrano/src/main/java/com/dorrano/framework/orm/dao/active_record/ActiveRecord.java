package com.dorrano.framework.orm.dao.active_record;

import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.result.Result;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Transient;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.orm.dao.ORMException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONNull;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

@Entity
public abstract class ActiveRecord implements Model, Result<Serializable> {

    protected String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ActiveRecord() {
        // walk up to the nearest @Entity class and use its simple name
        Class<?> clazz = this.getClass();
        while (!clazz.isAnnotationPresent(Entity.class)) {
            clazz = clazz.getSuperclass();
        }
        className = clazz.getName();
        className = className.substring(className.lastIndexOf(".") + 1, className.length());
    }

    public synchronized ActiveRecordDAO<ActiveRecord> dao() {
        return ActiveRecordDAO.getInstance((Class)this.getClass());
    }

    @Override
    public synchronized void set(String name, Serializable obj) throws Exception {
        BeanUtils.setProperty(this, name, obj);
    }

    @Override
    public synchronized Serializable get(String name) throws Exception {
        StringBuffer getterName = new StringBuffer();
        getterName.append("get");
        getterName.append(WordUtils.capitalize(name));
        Method keyGetter = dao().getMethod(getterName.toString());
        if (keyGetter == null) {
            throw new ClientException("no getter of property " + name + " in class " + this.getClass().getName());
        }
        else {
            return (Serializable) keyGetter.invoke(this);
        }
    }

    @Override
    public void setAttrs(Map<String, Serializable> attrs) throws Exception{
        synchronized (this) {
            Map<String, Field> fields = dao().getFields();
            for (String key : attrs.keySet()) {
                if (fields.containsKey(key)) {
                    set(key, attrs.get(key));
                }
            }
        }
    }

    @Override
    public Map<String, Serializable> attrs() {
        synchronized (this) {
            Map<String, Serializable> attrs = new ConcurrentHashMap<String, Serializable>();
            String key = null;
            Serializable value = null;
            Map<String, Field> fields = dao().getFields();
            for (Field field : fields.values()) {
                if (!field.isAnnotationPresent(Transient.class)) {
                    key = field.getName();
                    field.setAccessible(true);
                    try {
                        value = (Serializable) field.get(this);
                    }
                    catch (Exception e) {
                        Logger.getLogger(getClass()).error(e.getMessage(), e);
                    }
                    if (null == value) {
                        attrs.put(key, JSONNull.getInstance());
                    }
                    else if (Model.class.isAssignableFrom(value.getClass())) {
                        try {
                            attrs.put(key, (Serializable)((Model) value).attrs());
                        }
                        catch (Exception e) {
                            attrs.put(key, JSONNull.getInstance());
                            Logger.getLogger(getClass()).error(e.getMessage(), e);
                        }
                    }
                    else {
                        attrs.put(key, value);
                    }
                }
            }
            return attrs;
        }
    }

    @Override
    public Serializable asResult() {
        return (Serializable)attrs();
    }

    @Override
    public void remove() throws ORMException {
        dao().remove(this);
    }

    @Override
    public void save() throws ORMException {
        dao().save(this);
    }

}
