/*
 * Loads reference fields of a proxied entity lazily, the first time their getter is called. Four
 * maps keyed by field name hold the references not yet loaded: one key for a single object, or a
 * JSON key array for a list, set or map field. On that first getter call streamHelper resolves the
 * keys, the result is written into the field by reflection and the map entry is dropped. The
 * original getter then runs and returns the field.
 */
package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;
import net.sf.json.JSONArray;

/**
 *拦截get方法，按需加载引用字段.
 * 
 *
 */
class MethodInterceptorImpl implements MethodInterceptor, Callback {
	/**
	 * Must be set before a getter of a pending field runs, since each load branch calls it.
	 */
	@Transient
	public StreamHelper streamHelper;
	@Transient
	public Map<String, String> referenceKeyMap = new HashMap<String, String>();
	@Transient
	public Map<String, JSONArray> referenceListKeyMap = new HashMap<String, JSONArray>();
	@Transient
	public Map<String, JSONArray> referenceSetKeyMap = new HashMap<String, JSONArray>();
	@Transient
	public Map<String, JSONArray> referenceMapKeyMap = new HashMap<String, JSONArray>();

	public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy)
			throws Throwable {
		String methodName = method.getName();
		//当调用某个方法时，如果方法名以get开头,则取得方法对应的FieldName
		if (methodName.length() > 3 && methodName.indexOf("get") == 0) {
			Object value = null;
//			field的get方法名应该是按照javabean规范进行的命名
			char[] chars = method.getName().substring(3).toCharArray();
			// The field name is the getter name without get, first letter lowercased: getOwner
			// gives owner.
			chars[0] = Character.toLowerCase(chars[0]); //fieldName首字母小写
			String fieldName = new String(chars);
			// 取得声明该方法的类
			Class<?> entityType = method.getDeclaringClass();
//			存在于referenceKeyMap中意味着该引用字段的值尚未加载
			if (referenceKeyMap.containsKey(fieldName)) {
				// 加载单个对象
//				首先取得field和key，取得key对应的value对象，将其赋值与field，
//				删除对应的referenceKeyMap缓存项；相关的类似处理对于
//				referenceListKeyMap、referenceSetKeyMap、referenceMapKeyMap
//				同理不做重复解释
				Field field = entityType.getDeclaredField(fieldName);
				// The field is looked up on the class that declares the getter, and made
				// accessible so a private field can be written.
				field.setAccessible(true);
				value = streamHelper.getObjectFromReferenceKey(referenceKeyMap
						.get(fieldName));
				// The entry is removed only after the helper returns, so if loading throws, the
				// field stays pending and the next getter call retries.
				referenceKeyMap.remove(fieldName);
				field.set(obj, value);
			} else if (referenceListKeyMap.containsKey(fieldName)) {
				// 加载list
				Field field = entityType.getDeclaredField(fieldName);
				field.setAccessible(true);
				// The field's current list is passed to the helper along with the stored keys.
				value = streamHelper.getListFromReferenceKeys(
						referenceListKeyMap.get(fieldName),
						(List) field.get(obj));
				referenceListKeyMap.remove(fieldName);
				field.set(obj, value);
			} else if (referenceSetKeyMap.containsKey(fieldName)) {
				// 加载set
				Field field = entityType.getDeclaredField(fieldName);
				field.setAccessible(true);
				value = streamHelper.getSetFromReferenceKeys(
						referenceSetKeyMap.get(fieldName),
						(Set) field.get(obj));
				referenceSetKeyMap.remove(fieldName);
				field.set(obj, value);
			} else if (referenceMapKeyMap.containsKey(fieldName)) {
				// 加载map
				Field field = entityType.getDeclaredField(fieldName);
				field.setAccessible(true);
				value = streamHelper.getMapFromReferenceKeys(
						referenceMapKeyMap.get(fieldName),
						(Map) field.get(obj));
				referenceMapKeyMap.remove(fieldName);
				field.set(obj, value);
			}
		}
		// 执行原方法
		return proxy.invokeSuper(obj, args);
	}
}
