package com.dorrano.framework.orm.dao;

import java.io.Serializable;
import java.util.Map;

public interface Model extends Serializable{

	public void set(String property, Object value) throws Exception;
	public Object get(String property) throws Exception;
	
	public void setAttrs(Map<String, Object> attrs) throws Exception;
	public Map<String, Object> attrs() throws Exception;
}
