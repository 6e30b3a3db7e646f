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

/**
 * helper class for class operation
 * 
 *
 */

public class ClassHelper {
    public static void getAllFields(Class<?> classType, List<Field> fields) {
		fields.addAll(Arrays.asList(classType.getDeclaredFields())); // 将当前类的Field添加到fields中
		if (classType.getSuperclass() != null) // 如果有父类，则递归父类
			getAllFields(classType.getSuperclass(), fields);
	}

    public static String getIndexType(Class<?> fieldType) throws ORMException {
		if (fieldType.equals(String.class))
			return "string";
		else if (fieldType.equals(Integer.class) || fieldType.toString().equals("int"))
			return "integer";
		else if (fieldType.equals(Float.class) || fieldType.toString().equals("float"))
			return "float";
		else if (fieldType.equals(Double.class) || fieldType.toString().equals("double"))
			return "double";
		else if (fieldType.equals(Character.class) || fieldType.toString().equals("char"))
			return "string";
		else if (fieldType.equals(Long.class) || fieldType.toString().equals("long"))
			return "int";
		else if (fieldType.equals(Short.class) || fieldType.toString().equals("short"))
			return "int";
		else
			throw new ORMException("index type not support");
	}

    public static Class<?> getEntityClass(Class<?> classType)
			throws ORMException {
		if (classType.isAnnotationPresent(Entity.class))
			return classType;
		if (classType.getSuperclass() != null)
			return getEntityClass(classType.getSuperclass());
		throw new ORMException("No entity class");
	}

    public static boolean isList(Type fieldType) {
		if (fieldType.equals(List.class))
			return true;
		return false;
	}

    public static boolean isSet(Type fieldType) {
		if (fieldType.equals(Set.class))
			return true;
		return false;
	}

    public static boolean isMap(Type fieldType) {
		if (fieldType.equals(Map.class))
			return true;
		return false;
	}

    public static boolean isSimpleClass(Type fieldType) {
		if (fieldType.equals(String.class) || fieldType.equals(Integer.class)
				|| fieldType.equals(Double.class)
				|| fieldType.equals(Float.class)
				|| fieldType.equals(Character.class)
				|| fieldType.equals(Boolean.class)
				|| fieldType.equals(Short.class) || fieldType.equals(Long.class)
				|| fieldType.toString().equals("int")
				|| fieldType.toString().equals("double")
				|| fieldType.toString().equals("char")
				|| fieldType.toString().equals("float")
				|| fieldType.toString().equals("short")
				|| fieldType.toString().equals("long")
				|| fieldType.toString().equals("boolean"))
			return true;
		return false;
	}

    public static Class loadClassByName(String classFullName) throws Exception {
		try {
			return Class.forName(classFullName);
		} catch (Exception e) {
			throw new Exception("can't load class " + classFullName);
		}
	}

    public static Object parseSimpleClass(Type fieldType, JSONObject jsonObject,
			String fieldName) throws JSONException {
		if (fieldType.equals(String.class)) {
			if (jsonObject.has(fieldName))
				return jsonObject.getString(fieldName);
			else
				return null;
		} else if (fieldType.equals(Integer.class)
				|| fieldType.toString().equals("int"))
			return jsonObject.getInt(fieldName);
		else if (fieldType.equals(Float.class)
				|| fieldType.toString().equals("float")
				|| fieldType.equals(Double.class)
				|| fieldType.toString().equals("double"))
			return jsonObject.getDouble(fieldName);
		else if (fieldType.equals(Boolean.class))
			return jsonObject.getBoolean(fieldName);
		else if (fieldType.equals(Character.class)
				|| fieldType.toString().equals("char")) {
			String str = jsonObject.getString(fieldName);
			// 取字符串的首字符，空串时无值
			return str.isEmpty() ? null : Character.valueOf(str.charAt(0));
		} else if (fieldType.equals(Long.class)
				|| fieldType.toString().equals("long"))
			return jsonObject.getLong(fieldName);
		else if (fieldType.equals(Short.class)
				|| fieldType.toString().equals("short"))
			return (short) jsonObject.getInt(fieldName);
		else
			return null;
	}
    public static String transClassNameToTableName(String className) {
		return className.replaceAll("\\.", "_");
	}
}
