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

public class AnnotationHelper {

	private static Map<String, AnnotationInfo> classAnnotationMap=
			new HashMap<String, AnnotationInfo>();	
	
	public static AnnotationInfo getAnnotation(
			@SuppressWarnings("rawtypes") Class classType) throws ORMException{
		String className = classType.getName();
		if(!classAnnotationMap.containsKey(className))
			loadClassAnnotation(classType);
		return classAnnotationMap.get(className);
	}
	
	@SuppressWarnings("rawtypes")
	private static void loadClassAnnotation(Class classType) throws ORMException{
		Field keyField = null;
		boolean keyAuotGen = false;
		List<Field> indexField = new ArrayList<Field>();
		List<FieldInfo> persistField = new ArrayList<FieldInfo>();
		final List<Field> fields = ReflectionUtil.getAllEntityFields(classType);
		int hasKey = 0;
		for(final Field field : fields){
			if(field.isAnnotationPresent(Id.class)){
				if(++hasKey > 1)
					throw new ORMException("key property must be once");
				keyField = field;
				keyAuotGen = 
						field.isAnnotationPresent(GeneratedValue.class) &&
						field.getAnnotation(GeneratedValue.class).strategy().
								equals("auto");
			}
			if(!field.isAnnotationPresent(Transient.class)){
				final boolean byReference = 
						field.isAnnotationPresent(Save.class) &&
						field.getAnnotation(Save.class).type().
								equals("reference");
				final boolean byValue = 
						field.isAnnotationPresent(Save.class) &&
						field.getAnnotation(Save.class).type().
								equals("value");
				final boolean lazyLoad = field.isAnnotationPresent(Fetch.class) &&
						field.getAnnotation(Fetch.class).type().
								equals("lazy");
				final boolean cascadeSave = field.isAnnotationPresent(Cascade.class) &&
						(field.getAnnotation(Cascade.class).type().equals("save") ||
								field.getAnnotation(Cascade.class).type().equals("all"));
				final boolean cascadeRemove = field.isAnnotationPresent(Cascade.class) &&
						(field.getAnnotation(Cascade.class).type().equals("remove") ||
								field.getAnnotation(Cascade.class).type().equals("all"));
				persistField.add(new FieldInfo(field, byReference, byValue,
						lazyLoad, cascadeSave, cascadeRemove));
			}
			if(field.isAnnotationPresent(Index.class)){
				indexField.add(field);
			}
		}
		classAnnotationMap.put(classType.getName(), new AnnotationInfo(
				keyField, keyAuotGen, indexField, persistField));
	}
}
