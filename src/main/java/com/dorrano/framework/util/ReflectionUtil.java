/*
 * Collects methods and fields by name across a class and every superclass, and builds an instance
 * from a map of property values. fromMap uses getAllFields to decide which map keys name real
 * fields and hands each value to BeanUtils for setting. Before that, it turns JSON-looking strings
 * into a JSONObject, or for array fields into a typed array built by the recursive convertArray.
 * The class keeps no state.
 */
package com.dorrano.framework.util;

import com.dorrano.framework.orm.annotation.Entity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;

public class ReflectionUtil {
    /**
     * Keys are method names, so overloads collapse to one entry. The class's own methods are put
     * first and superclass methods only fill names not yet taken, so the most-derived declaration
     * wins. getDeclaredMethods includes private methods, and interfaces are not walked.
     */
    public static Map<String, Method> getAllMethods(Class<?> clazz) {
        Map<String, Method> methods = new HashMap<String, Method>();
        for (Method method : clazz.getDeclaredMethods()) {
            methods.put(method.getName(), method);
        }
        Class<?> superClass = clazz.getSuperclass();
        while (superClass != null) {
            for (Method method : superClass.getDeclaredMethods()) {
                methods.putIfAbsent(method.getName(), method);
            }
            superClass = superClass.getSuperclass();
        }
        return methods;
    }

    /**
     * Same walk as getAllMethods but keeps only names matching the whole regex, since
     * String.matches anchors both ends; e.g. "get.*" keeps getName but not isGetter.
     */
    public static Map<String, Method> getAllMethods(Class<?> clazz, String regex) {
        Map<String, Method> methods = new HashMap<String, Method>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().matches(regex)) {
                methods.put(method.getName(), method);
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        while (superClass != null) {
            for (Method method : superClass.getDeclaredMethods()) {
                if (method.getName().matches(regex)) {
                    methods.putIfAbsent(method.getName(), method);
                }
            }
            superClass = superClass.getSuperclass();
        }
        return methods;
    }

    /**
     * Keyed by field name, so a subclass field hides a same-named superclass field; static fields
     * are included too.
     */
    public static Map<String, Field> getAllFields(Class<?> clazz) {
        Map<String, Field> fields = new HashMap<String, Field>();
        for (Field field : clazz.getDeclaredFields()) {
            fields.put(field.getName(), field);
        }
        Class<?> superClass = clazz.getSuperclass();
        while (superClass != null) {
            for (Field field : superClass.getDeclaredFields()) {
                fields.putIfAbsent(field.getName(), field);
            }
            superClass = superClass.getSuperclass();
        }
        return fields;
    }

    /**
     * fields of the class and of its superclasses annotated with Entity
     */
    public static List<Field> getAllEntityFields(Class<?> clazz) {
        // The class's own fields are always taken. The walk stops at the first superclass without
        // Entity, so fields above a plain superclass are left out even if a higher one is
        // annotated. Unlike getAllFields, shadowed names can appear twice.
        List<Field> fields = new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields()));
        Class<?> superClass = clazz.getSuperclass();
        while (superClass != null && superClass.isAnnotationPresent(Entity.class)) {
            fields.addAll(Arrays.asList(superClass.getDeclaredFields()));
            superClass = superClass.getSuperclass();
        }
        return fields;
    }

    /**
     * Creates the instance and sets each entry whose key is a field name onto the property of that
     * name, mapping null-like values to null and parsing JSON strings first.
     */
    @SuppressWarnings("unchecked")
    public static Object fromMap(Class<?> clazz, Map<String, ?> map) throws Exception {
        // Needs an accessible no-argument constructor.
        Object object = clazz.newInstance();
        Map<String, Field> fields = ReflectionUtil.getAllFields(clazz);
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // ignore fields not exists
            if (!fields.containsKey(key)) {
                continue;
            }
            if (value == null) {
                BeanUtils.setProperty(object, key, null);
                continue;
            }
            Class<?> valueClass = value.getClass();
            // JSONNull and the string "null" in any letter case are both stored as a real null.
            if (JSONNull.class.isAssignableFrom(valueClass) || (String.class.isAssignableFrom(valueClass) && ((String) value).equalsIgnoreCase("null"))) {
                BeanUtils.setProperty(object, key, null);
                continue;
            }
            Field field = fields.get(key);
            if (!field.getType().isArray()) {
                // For a non-array field, a string starting with "{" is parsed into a JSONObject;
                // other values are left to BeanUtils' own conversion.
                if (String.class.isAssignableFrom(valueClass) && ((String) value).startsWith("{")) {
                    BeanUtils.setProperty(object, key, JSONObject.fromObject(value));
                } else {
                    BeanUtils.setProperty(object, key, value);
                }
            } else {
                if (String.class.isAssignableFrom(valueClass) && ((String) value).startsWith("[")) {
                    // E.g. an int[][] field given "[[1,2],[3]]" receives {{1,2},{3}} built by
                    // convertArray.
                    BeanUtils.setProperty(object, key, convertArray(JSONArray.fromObject(value), field.getType()));
                } else {
                    BeanUtils.setProperty(object, key, value);
                }
            }
        }
        return object;
    }

    /**
     * Builds an array of type clazz from a list, recursing when the component is itself an array
     * so each inner list becomes a sub-array; leaf values go through ConvertUtils. A null list
     * gives null and an empty one a zero-length array.
     */
    @SuppressWarnings("unchecked")
    private static Object convertArray(List<?> list, Class<?> clazz) throws Exception {
        if (list == null) {
            return null;
        }
        Class<?> elementClass = clazz.getComponentType();
        Object object = Array.newInstance(elementClass, list.size());
        if (list.isEmpty()) {
            return object;
        }
        int i = 0;
        if (elementClass.isArray()) {
            for (Object value : list) {
                Array.set(object, i++, convertArray((List<Object>) value, elementClass));
            }
        } else {
            for (Object value : list) {
                Array.set(object, i++, ConvertUtils.convert(value, elementClass));
            }
        }
        return object;
    }
}
