package com.dorrano.framework.orm.dao.active_record;

import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.persistence.PersistenceManager;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveRecordDAO<T extends ActiveRecord>
	implements Serializable, Destroyable{
	
	protected static Map<Class<ActiveRecord>, ActiveRecordDAO<ActiveRecord>> daos =
													new ConcurrentHashMap
													<Class<ActiveRecord>, 
													ActiveRecordDAO<ActiveRecord>>();
	protected Class<T> entityClass;
	
	private ActiveRecordDAO(Class<T> entityClass){
		this.entityClass = entityClass;
	}
	
	public static ActiveRecordDAO<ActiveRecord> getInstance(Class<ActiveRecord> entityClass){
		if(daos.containsKey(entityClass)){
			return daos.get(entityClass);
		}
		ActiveRecordDAO<ActiveRecord> dao = new ActiveRecordDAO<ActiveRecord>(entityClass);
		daos.put(entityClass, dao);
		DorraNoApplication.getInstance().addSingleton(dao);
		return dao;
	}
	
	public void remove(Model entity) throws ORMException{
		PersistenceManager.getInstance().remove(entity);
	}
	
	public void save(Model entity) throws ORMException{
		PersistenceManager.getInstance().put(entity);
	}

	@Override
	public void destroy() {
		daos.remove(entityClass);
		entityClass = null;
	}
}
