package com.dorrano.framework.orm.persistence;

import java.lang.reflect.Field;

public class FieldInfo {
	private final Field field;
	private final boolean byReference;
	private final boolean byValue;
	private final boolean lazyLoad;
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
