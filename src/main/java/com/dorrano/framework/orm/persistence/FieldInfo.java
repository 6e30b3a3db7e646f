/*
 * Holds one persisted field together with the flags AnnotationHelper derives from its Save, Fetch
 * and Cascade annotations. Every value is final, set in the constructor and read through getters.
 */
package com.dorrano.framework.orm.persistence;

import java.lang.reflect.Field;

/**
 * indicates the fieldinfo
 * 
 *
 */

public class FieldInfo {
	// the field which needs to persistence
	private final Field field;
	//一对一的场合，field对应的是一个对象，
	//如果byReference是true，对field对象进行保存时，对应数据库表只需保存field对象的id(引用)，而不保存本身
	//而byReference是false时，则不需要这种操作
	private final boolean byReference;
	/**
	 * True only when the Save type is "value". If both this and byReference are false, the field
	 * had no Save annotation or another type.
	 */
	private final boolean byValue;
	private final boolean lazyLoad;
	/**
	 * Both cascade flags are true when the Cascade type is "all".
	 */
	private final boolean cascadeSave;
	private final boolean cascadeRemove;
	
	public FieldInfo(Field field, boolean byReference, boolean byValue,
			boolean lazyLoad, boolean cascadeSave, boolean cascadeRemove) {
		this.field = field;
		this.byReference = byReference;
		this.byValue = byValue;
		this.lazyLoad = lazyLoad;
		this.cascadeSave = cascadeSave;
		this.cascadeRemove = cascadeRemove;
	}

	public boolean isByReference() {
		return byReference;
	}

	public boolean isByValue() {
		return byValue;
	}

	public Field getField() {
		return field;
	}
	
	public boolean isLazyLoad() {
		return lazyLoad;
	}

	public boolean isCascadeSave() {
		return cascadeSave;
	}

	public boolean isCascadeRemove() {
		return cascadeRemove;
	}
	
	
}
