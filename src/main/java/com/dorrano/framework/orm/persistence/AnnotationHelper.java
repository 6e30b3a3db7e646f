/*
 * Reads ORM annotations off an entity class once and caches the result per class name.
 * getAnnotation is the only entry point. On a cache miss it calls loadClassAnnotation, which walks
 * the class's entity fields, picks the single Id field, collects the Index fields and builds a
 * FieldInfo for each field not marked Transient. The result is then stored as one AnnotationInfo
 * in the shared map. The static map is only touched while the class lock of the synchronized
 * getAnnotation is held.
 */
package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.annotation.Cascade;
import com.dorrano.framework.orm.annotation.Fetch;
import com.dorrano.framework.orm.annotation.GeneratedValue;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.annotation.Index;
import com.dorrano.framework.orm.annotation.Save;
import com.dorrano.framework.orm.annotation.Transient;
import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Help to get and parse ORM annotations
 * 
 */
public class AnnotationHelper {

	/**
	 * Keyed by Class.getName(). Entries are never removed, so a class is parsed at most once after
	 * it loads successfully.
	 */
	private static Map<String, AnnotationInfo> classAnnotationMap=
			new HashMap<String, AnnotationInfo>();	
	
//	a) 用Id标记一个字段作为主键，每个类必须且只能有一个；
//	GeneratedValue的strategy为auto时，主键自动生成。
//	Index注解指定了该字段需要构建索引。
//	Transient标注的字段不会被持久化。
//	b) Save的type为reference时，该字段按引用保存。
//	c) Fetch的type为lazy时，该字段延迟加载。
//	Cascade的type为save或remove时，分别级联保存或级联删除。

	public static synchronized AnnotationInfo getAnnotation(
			@SuppressWarnings("rawtypes") Class classType) throws ORMException{
		String className = classType.getName();
		// 如果classAnnotationMap不包含className，则加载
		if(!classAnnotationMap.containsKey(className))
			loadClassAnnotation(classType);
		return classAnnotationMap.get(className);
	}
	
	/**
	 * class 信息读取到AnnotationInfo
	 *
	 * @param classType
	 * @throws ORMException
	 */
	@SuppressWarnings("rawtypes")
	private static void loadClassAnnotation(Class classType) throws ORMException{
		// 取出class信息
		// 关键字段
		Field keyField = null;
		// Stays false unless the Id field also carries GeneratedValue with strategy exactly
		// "auto". keyField stays null when no field has Id, and AnnotationInfo.getKeyField then
		// throws.
		boolean keyAutoGen = false;
		// 索引字段
		List<Field> indexField = new ArrayList<Field>();
		// 持久化字段（包含父类中的字段）
		List<FieldInfo> persistField = new ArrayList<FieldInfo>();
		// 读取classType中所有字段到fields
		final List<Field> fields = ReflectionUtil.getAllEntityFields(classType);
		// A second Id field throws before anything is put in the map, so every later lookup of
		// that class parses it again and throws again.
		int keyCount = 0;
		for(final Field field : fields){
			if(field.isAnnotationPresent(Id.class)){
				// 记录关键字和自动生成key
				if(++keyCount > 1)
					throw new ORMException("key property must be once");
				keyField = field;
				keyAutoGen = 
						field.isAnnotationPresent(GeneratedValue.class) &&
						field.getAnnotation(GeneratedValue.class).strategy().
								equals("auto");
			}
			// fieldinfo
			// 如果不具有Transient标记, 则 将该field添加到 persistField中
			if(!field.isAnnotationPresent(Transient.class)){
				// 按引用保存
				final boolean byReference = 
						field.isAnnotationPresent(Save.class) &&
						field.getAnnotation(Save.class).type().
								equals("reference");
				// With no Save annotation, or a Save type other than "reference" and "value", both
				// this flag and byReference stay false.
				final boolean byValue = 
						field.isAnnotationPresent(Save.class) &&
						field.getAnnotation(Save.class).type().
								equals("value");
				// 懒加载
				final boolean lazyLoad = field.isAnnotationPresent(Fetch.class) &&
						field.getAnnotation(Fetch.class).type().
								equals("lazy");
				// A Cascade type of "all" sets both this flag and cascadeRemove; "save" gives
				// true/false and "remove" gives false/true.
				final boolean cascadeSave = field.isAnnotationPresent(Cascade.class) &&
						(field.getAnnotation(Cascade.class).type().equals("save") ||
								field.getAnnotation(Cascade.class).type().equals("all"));
				final boolean cascadeRemove = field.isAnnotationPresent(Cascade.class) &&
						(field.getAnnotation(Cascade.class).type().equals("remove") ||
								field.getAnnotation(Cascade.class).type().equals("all"));
				//将持久化字段相关信息，加入到persistField中
				persistField.add(new FieldInfo(field, byReference, byValue,
						lazyLoad, cascadeSave, cascadeRemove));
			}
			// Checked independently of Transient, so a Transient field marked Index is still
			// listed as an index field.
			if(field.isAnnotationPresent(Index.class)){
				//指定了INDEX字段
				indexField.add(field);
			}
		}
		classAnnotationMap.put(classType.getName(), new AnnotationInfo(
				keyField, keyAutoGen, indexField, persistField));
	}
}
