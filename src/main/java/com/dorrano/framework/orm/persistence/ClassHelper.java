/*
 * Static reflection and JSON helpers for the persistence layer. They walk class hierarchies for
 * fields and for the Entity class, and classify field types as simple values, lists, sets, maps or
 * JSON-storable collections. They also map index field types to type names, read simple values
 * from a json-lib JSONObject and derive table names from class names. Primitive types are
 * recognised through Class.toString(), which yields a bare name such as "int" only for primitives;
 * other classes print as "class ..." or "interface ...".
 */
package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.dao.ORMException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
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

public class ClassHelper{

	/**
	 * Appends the declared fields of the class first, then those of each superclass up to Object,
	 * so subclass fields come before inherited ones. The caller supplies and owns the list.
	 */
	@SuppressWarnings("rawtypes")
	public static void getAllFields(final Class classType, final List<Field> fields){
		// 将当前类的Field添加到fields中
		fields.addAll(Arrays.asList(classType.getDeclaredFields()));
		// 如果有父类，则递归父类
		if(classType.getSuperclass()!=null)
			getAllFields(classType.getSuperclass(), fields);
	}
	
	/**
	 * Each supported boxed or primitive type maps to a fixed name. Boolean, Byte and every other
	 * type throw ORMException.
	 */
	public static String getIndexType(final Class<?> fieldType) throws ORMException{
		if(fieldType.equals(String.class))
			return "string";
		else if(fieldType.equals(Integer.class) ||
				fieldType.toString().equals("int"))
			return "integer";
		else if(fieldType.equals(Float.class) ||
				fieldType.toString().equals("float"))
			return "float";
		else if(fieldType.equals(Double.class) ||
				fieldType.toString().equals("double"))
			return "double";
		else if(fieldType.equals(Character.class) ||
				fieldType.toString().equals("char"))
			return "string";
		else if(fieldType.equals(Long.class) ||
				fieldType.toString().equals("long"))
			return "int";
		else if(fieldType.equals(Short.class) ||
				fieldType.toString().equals("short"))
			return "int";
		else
			throw new ORMException("index type not support");
	}
	
	/**
	 * Returns the nearest class in the superclass chain that carries Entity. For example, for C
	 * extends B extends A with only A annotated, it returns A. Reaching the top of the chain
	 * without a match throws.
	 */
	@SuppressWarnings("rawtypes")
	public static Class getEntityClass(Class classType) throws ORMException{
		if(classType.isAnnotationPresent(Entity.class))
			return classType;
		if(classType.getSuperclass()!=null)
			return getEntityClass(classType.getSuperclass());
		throw new ORMException("No entity class");
	}
	
	/**
	 * Compares for exact equality with the interface, as isSet and isMap do, so a field declared
	 * as ArrayList or Collection does not count.
	 */
	public static boolean isList(final Type fieldType){
		if(fieldType.equals(List.class))
			return true;
		return false;
	}
	
	public static boolean isSet(final Type fieldType){
		if(fieldType.equals(Set.class))
			return true;
		return false;
	}
	
	public static boolean isMap(final Type fieldType){
		if(fieldType.equals(Map.class))
			return true;
		return false;
	}
		
	/**
	 * Covers the eight primitives, their wrappers and String.
	 */
	public static boolean isSimpleClass(final Type fieldType){
		if(fieldType.equals(String.class) ||
				fieldType.equals(Integer.class) ||
				fieldType.equals(Double.class) ||
				fieldType.equals(Float.class) ||
				fieldType.equals(Character.class) ||
				fieldType.equals(Boolean.class) ||
				fieldType.equals(Short.class) ||
				fieldType.equals(Long.class) ||
				fieldType.equals(Byte.class) ||
				fieldType.toString().equals("int") ||
				fieldType.toString().equals("double") ||
				fieldType.toString().equals("char") ||
				fieldType.toString().equals("float") ||
				fieldType.toString().equals("short") ||
				fieldType.toString().equals("long") ||
				fieldType.toString().equals("boolean") ||
				fieldType.toString().equals("byte"))
			return true;
		return false;
	}
	
	/**
	 * Any failure from Class.forName is rethrown as a plain Exception naming the class.
	 */
	public static Class loadClassByName(String classFullName) throws Exception {
		try {
			return Class.forName(classFullName);
		} catch (Exception e) {
			throw new Exception("can't load class " + classFullName);
		}
	}
	
	/**
	 * Uses the raw declared type to choose the check, then the generic type for the element types.
	 * Set fields and all other types are never JSON-storable.
	 */
	public static boolean isJsonableClass(final Field field){
		final Type fieldType = field.getType();
		if(isList(fieldType)){
			return isJsonableList(field);
		}
		else if(isMap(fieldType)){
			return isJsonableMap(field);
		}
		else
			return false;
	}
	
	/**
	 * A raw List, or a type argument that is not a Class such as a wildcard or a nested List<...>,
	 * fails the cast and returns false from the catch.
	 */
	private static <T> boolean isJsonableList(final Field field){
			try{
			return isSimpleClass( (Class<T>) ((ParameterizedType)field.getGenericType()).
					getActualTypeArguments()[0]);
			}catch(final Exception e){
				return false;
			}
	}
	
	/**
	 * Requires the key type to be exactly String and the value type to be simple; for example,
	 * Map<String, Integer> is true and Map<Integer, String> is false.
	 */
	private static boolean isJsonableMap(final Field field){
		try{
		return ((Class<?>)((ParameterizedType)field.getGenericType()).
				getActualTypeArguments()[0]).equals(String.class) &&
				isSimpleClass((Class<?>)((ParameterizedType)field.getGenericType()).
				getActualTypeArguments()[1]);
		}catch(final Exception e){
			return false;
		}
	}
	
	/**
	 * Unknown types return null. Narrowing casts keep the low bits, so a byte field read from 300
	 * yields 44. A float is read through getDouble and then cast.
	 */
	public static Object parseSimpleClass(final Type fieldType, 
			final JSONObject jsonObject, final String fieldName) throws JSONException{
		if(fieldType.equals(String.class)){
			// Only String turns a missing key into null. The other branches call the json-lib
			// accessors directly, so a missing or invalid value surfaces as the library's
			// JSONException.
			if(jsonObject.has(fieldName))
				return jsonObject.getString(fieldName);
			return null;
		}
		else if(fieldType.equals(Integer.class) ||
				 fieldType.toString().equals("int"))
			return jsonObject.getInt(fieldName);
		else if(fieldType.equals(Float.class) ||
				fieldType.toString().equals("float"))
			return (float)jsonObject.getDouble(fieldName);
		else if(fieldType.equals(Double.class) ||
				fieldType.toString().equals("double"))
			return jsonObject.getDouble(fieldName);
		else if(fieldType.equals(Boolean.class) ||
				fieldType.toString().equals("boolean"))
			return jsonObject.getBoolean(fieldName);
		else if(fieldType.equals(Character.class) ||
				fieldType.toString().equals("char")){
			final String text = jsonObject.getString(fieldName);
			// 取字符串的首字符，空串时无值
			return text.isEmpty() ? null : text.charAt(0);
		}
		else if(fieldType.equals(Long.class) ||
				fieldType.toString().equals("long"))
			return jsonObject.getLong(fieldName);
		else if(fieldType.equals(Short.class) ||
				fieldType.toString().equals("short"))
			return (short)jsonObject.getInt(fieldName);
		else if(fieldType.equals(Byte.class) ||
				fieldType.toString().equals("byte"))
			return (byte)jsonObject.getInt(fieldName);
		else
			return null;
	}
	
	/**
	 * For example, "a.b.User" becomes "a_b_User". replaceAll takes a regex, hence the escaped dot.
	 */
	public static String transClassNameToTableName(final String className){
		return className.replaceAll("\\.", "_");
	}
}
