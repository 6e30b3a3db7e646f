package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.dao.ORMException;

import java.lang.reflect.Field;
import java.util.List;

public class AnnotationInfo {

	private final Field keyField;
	private final boolean keyAuotGen;
	private final List<Field> indexField;
	private final List<FieldInfo> persistField;
	
	public AnnotationInfo(Field keyField, boolean keyAuotGen, 
			List<Field> indexField, List<FieldInfo> persistField) {
		this.keyField = keyField;
		this.keyAuotGen = keyAuotGen;
		this.indexField = indexField;
		this.persistField = persistField;
	}
	public Field getKeyField() throws ORMException {
		if(keyField == null)
			throw new ORMException("No key field specified");
		return keyField;
	}
	public boolean isKeyAuotGen() {
		return keyAuotGen;
	}
	public List<Field> getIndexField() {
		return indexField;
	}
	public List<FieldInfo> getPersistField() {
		return persistField;
	}
	
	
}
