package com.dorrano.framework.orm.dao.active_record;

import com.dorrano.framework.context.result.Result;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Transient;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.util.ReflectionUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

@Entity
public abstract class ActiveRecord implements Model, Result<Serializable>{

	protected String className;
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ActiveRecord(){
		Class<?> clazz = this.getClass();
		while(!clazz.isAnnotationPresent(Entity.class))
			clazz = clazz.getSuperclass();
		className = clazz.getName();
		className = className.substring(
				className.lastIndexOf(".") + 1, className.length());
	}
	
	public synchronized ActiveRecordDAO<ActiveRecord> dao(){
		return ActiveRecordDAO.getInstance((Class<ActiveRecord>)this.getClass());
	}
	
	@Override
	public synchronized void set(String property, Object object) throws Exception{
		ReflectionUtil.setProperty(this, property, object);
	}
	
	@Override
	public synchronized Object get(String property) throws Exception{
		return ReflectionUtil.getProperty(this, property);
	}

	@Override
	public void setAttrs(Map<String, Object> map) throws Exception{
		for(Map.Entry<String, Object> entry : map.entrySet()){
			set(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Map<String, Object> attrs() {
		Map<String, Object> attrs = null;
		String name = null;
		Object value = null;
		synchronized(this){
			attrs = new ConcurrentHashMap<String, Object>();
			@SuppressWarnings("rawtypes")
			List<Field> fields = ReflectionUtil.getAllEntityFields(this.getClass());
			for(Field field : fields){
				if(!field.isAnnotationPresent(Transient.class)){
					name = field.getName();
					field.setAccessible(true);
					try {
						value = field.get(this);
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(e.getMessage(), e);
					} 
					if(value == null)
						attrs.put(name, JSONNull.getInstance());
					else if(Model.class.isAssignableFrom(value.getClass())){
						try {
							attrs.put(name, ((Model)value).attrs());
						} catch (Exception e) {
							attrs.put(name, JSONNull.getInstance());
							Logger.getLogger(getClass()).error(e.getMessage(), e);
						}
					}
					else
						attrs.put(name, value);
				}
					
			}
		}
		return attrs;
	}

	@Override
	public Serializable asResult() {
		return (Serializable) attrs();
	}

	@Override
	public String toString() {
		return JSONObject.fromObject(attrs()).toString();
	}
	
}
