/*
 * Singleton facade over persistence sessions: each call opens a session from SessionFactory and
 * delegates to it. Saves and removals flush the session before returning; gets and queries return
 * the session's result without a flush.
 */
package com.dorrano.framework.orm.persistence;

import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.dataproxy.thrift.Condition;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.SessionFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PersistenceManager {
    private static Logger logger = Logger.getLogger(PersistenceManager.class);

    // 实现单例模式
    private static PersistenceManager instance = new PersistenceManager();
    /**
     * Returns the one instance created when the class loads; the private constructor keeps others
     * from being made.
     */
    public static PersistenceManager getInstance() {
        return instance;
    }
    private PersistenceManager() {

    }
    // 根据关键字获取列表对象
    public <T> Map<String, T> get(List<String> keyList, Class<T> classType) throws ORMException {
        // A fresh session is opened for every call, so nothing is shared between calls through
        // this class.
        PersistenceSession session = SessionFactory.openSession();
        return session.get(keyList, classType);
    }

    // 根据关键字获取对象
    public <T> T get(String key, Class<T> classType) throws ORMException {
        PersistenceSession session = SessionFactory.openSession();
        return session.get(key, classType);
    }

    // 保存一组对象
    public <T> void put(List<T> entities) throws ORMException {
        PersistenceSession session = SessionFactory.openSession();
        session.put(entities);
        // Flush runs only after put returns; if put throws, flush is skipped.
        session.flush();
    }

    // 保存一个对象
    public void put(Object entity) throws ORMException {
        PersistenceSession session = SessionFactory.openSession();
        session.put(entity);
        session.flush();
    }

    //根据查询条件，获取查询结果
    public <T> List<T> query(Class<T> classType, Condition condition) throws ORMException {
        PersistenceSession session = SessionFactory.openSession();
        return session.query(classType, condition);
    }

    //删除
    public void remove(Object entity) throws ORMException {
        PersistenceSession session = SessionFactory.openSession();
        // Removal follows the same remove-then-flush order as the saves.
        session.remove(entity);
        session.flush();
    }
}
