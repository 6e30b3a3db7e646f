/*
 * Defines the storage contract the ORM uses to keep entities as string values keyed by class name
 * and key. Optional per-attribute secondary indexes are used for querying and counting. Every
 * method takes an instance ID alongside the class name and reports failures as ORMException.
 */
package com.dorrano.framework.orm.persistence.adapter;

import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.dataproxy.thrift.Condition;

import java.util.List;
import java.util.Map;

public interface KeyValueStore {

    public void delEntity(String className, String key, List<String> indexAttr, String instanceID) throws ORMException;

    public void delEntityList(String className, List<String> keyList, List<String> indexAttr, String instanceID) throws ORMException;

    public String getEntity(String className, String key, String instanceID) throws ORMException;

    public Map<String, String> getEntityList(String className, List<String> keyList, String instanceID) throws ORMException;

    /**
     * indexAttr, indexValue and indexType are parallel lists. Position i names an indexed
     * attribute, its value for this entity and its declared type.
     */
    public void putEntity(String className, String key, String json, String instanceID, List<String> indexAttr, List<String> indexValue, List<String> indexType) throws ORMException;

    public void putEntityList(String className, List<String> keyList, List<String> jsonList, String instanceID, List<String> indexAttr, List<List<String>> indexValueList, List<String> indexType) throws ORMException;

    public void putMultiEntityList(List<String> classNameList, List<String> keyList, List<String> jsonList, String instanceID, List<List<String>> indexAttrList, List<List<String>> indexValueList, List<List<String>> indexTypeList) throws ORMException;

    public List<String> queryEntityList(String className, Condition condition, String instanceID) throws ORMException;

    public long countEntities(String className, String indexAttr, String instanceID) throws ORMException;
}
