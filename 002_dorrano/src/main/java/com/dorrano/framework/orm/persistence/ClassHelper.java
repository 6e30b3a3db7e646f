package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.dao.ORMException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class ClassHelper {
    public static void getAllFields(Class<?> clazz, List<Field> fields){
        fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        if(clazz.getSuperclass() != null){
            getAllFields(clazz.getSuperclass(),fields);
        }
    }
    
    public static String getIndexType(Class<?> clazz) throws ORMException{
        if(clazz.equals(String.class))
            return "string";
        else if(clazz.equals(Integer.class) || clazz.toString().equals("int"))
            return "integer";
        else if(clazz.equals(Float.class) || clazz.toString().equals("float"))
            return "float";
        else if(clazz.equals(Double.class) || clazz.toString().equals("double"))
            return "double";
        else if(clazz.equals(Character.class) || clazz.toString().equals("char"))
            return "string";
        else if(clazz.equals(Long.class) || clazz.toString().equals("long"))
            return "int";
        else if(clazz.equals(Short.class) || clazz.toString().equals("short"))
            return "int";
        else
            throw new ORMException("index type not support");
    }
    
    public static Class<?> getEntityClass(Class<?> clazz) throws ORMException{
        if(clazz.isAnnotationPresent(Entity.class)){
            return clazz;
        } else if(clazz.getSuperclass() != null) {
            return getEntityClass(clazz.getSuperclass());
        } else {
            throw new ORMException("No entity class");
        }
    }
    
    public static boolean isList(Type clazz){
        if(clazz.equals(List.class))
            return true;
        return false;
    }
    
    public static boolean isSet(Type clazz){
        if(clazz.equals(Set.class))
            return true;
        return false;
    }
    
    public static boolean isMap(Type clazz){
        if(clazz.equals(Map.class))
            return true;
        return false;
    }
    
    public static boolean isSimpleClass(Type clazz){
        if(!clazz.equals(String.class) && 
                !clazz.equals(Integer.class) &&
                !clazz.equals(Double.class) &&
                !clazz.equals(Float.class) &&
                !clazz.equals(Character.class) &&
                !clazz.equals(Boolean.class) &&
                !clazz.equals(Short.class) &&
                !clazz.equals(Long.class) &&
                !clazz.toString().equals("int") &&
                !clazz.toString().equals("double") &&
                !clazz.toString().equals("char") &&
                !clazz.toString().equals("float") &&
                !clazz.toString().equals("short") &&
                !clazz.toString().equals("long") &&
                !clazz.toString().equals("boolean"))
            return false;
        return true;
    }
    
    public static Class loadClassByName(String className) throws Exception {
        try{
            return Class.forName(className);
        }catch (Exception e) {
            throw new Exception("can't load class " + className);
        }
    }
    
    public static Object parseSimpleClass(Type type, JSONObject object, String key) throws JSONException{
        if(type.equals(String.class)){
            if(object.has(key))
                return object.getString(key);
            return null;
        }
        else if(type.equals(Integer.class) || type.toString().equals("int"))
            return object.getInt(key);
        else if(type.equals(Float.class) || type.toString().equals("float"))
            return object.getDouble(key);
        else if(type.equals(Double.class) || type.toString().equals("double"))
            return object.getDouble(key);
        else if(type.equals(Character.class) || type.toString().equals("char")) {
            String value = object.getString(key);
            return value.isEmpty() ? null : value.charAt(0);
        }
        else if(type.equals(Boolean.class) || type.toString().equals("boolean"))
            return object.getBoolean(key);
        else if(type.equals(Long.class) || type.toString().equals("long"))
            return object.getLong(key);
        else if(type.equals(Short.class) || type.toString().equals("short"))
            return (short)object.getInt(key);
        else
            return null;
    }

	public static String transClassNameToTableName(String fullName) {
		return fullName.replaceAll("\\.", "_");
	}
}
