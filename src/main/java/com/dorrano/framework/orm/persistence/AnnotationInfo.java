package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.dao.ORMException;

import java.lang.reflect.Field;
import java.util.List;

/**
 * indicates the annotation info of one class
 * 
 *
 */
public class AnnotationInfo {

	// primary key field which indicates primary key
	private final Field keyField;
	// whether the primary key is auto generated
	private final boolean keyAutoGen;
	// index field which indicates index field
	private final List<Field> indexField;
	// field which need to be persistence
	private final List<FieldInfo> persistField;
	
	/**
	 * The lists are kept as passed, not copied. keyField may be null here.
	 */
	public AnnotationInfo(Field keyField, boolean keyAutoGen, 
			List<Field> indexField, List<FieldInfo> persistField) {
		this.keyField = keyField;
		this.keyAutoGen = keyAutoGen;
		this.indexField = indexField;
		this.persistField = persistField;
	}
	public Field getKeyField() throws ORMException {
		if(keyField == null)
			throw new ORMException("No key field specified");
		return keyField;
	}
	public boolean isKeyAutoGen() {
		return keyAutoGen;
	}
	public List<Field> getIndexField() {
		return indexField;
	}
	public List<FieldInfo> getPersistField() {
		return persistField;
	}
	
	
}
