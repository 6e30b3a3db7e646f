package com.dorrano.service.change;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.context.result.Result;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserFactory;

public class UpdateAuditChange extends AbstractAuditChange {
    public synchronized ServiceResult apply() throws Exception {
        String target = (String) getRequest().getParameter("target");
        if (target == null) {
            return SingleServiceResult.clientError(new StringBuffer().append("invalid param ").append("target").toString());
        }
        String uid = (String) getRequest().getParameter("uid");
        if (uid == null) {
            return SingleServiceResult.clientError(new StringBuffer().append("invalid param ").append("uid").toString());
        }
        String property = (String) getRequest().getParameter("property");
        if (property == null) {
            return SingleServiceResult.clientError(new StringBuffer().append("invalid param ").append("property").toString());
        }
        Object newValue = getRequest().getParameter("newValue");
        if (newValue == null) {
            return SingleServiceResult.clientError(new StringBuffer().append("invalid param ").append("newValue").toString());
        }
        Class<?> clazz = BeanFactory.getInstance().getBeanClass(target);
        Model entity = (Model) getPersistenceSession().get(uid, clazz);
        if (entity == null) {
            return SingleServiceResult.clientError(new StringBuffer().append("entity not exists: class ").append(clazz.getName()).append(" uid ").append(uid).toString());
        }
        entity.set(property, newValue);
        if (clazz.getName().equalsIgnoreCase(UserFactory.getInstance().getUserClass().getName())) {
            User user = (User) entity;
            getPersistenceSession().put(user);
            return SingleServiceResult.success(user);
        }
        if (entity instanceof OwnedItem) {
                User user = getUser();
                if (user == null) {
                    return SingleServiceResult.clientError("user not exists");
                }
                user.updateItem((OwnedItem) entity);
                getPersistenceSession().put(entity);
                getPersistenceSession().put(user);
        }
        return SingleServiceResult.success((Result) entity);
    }
}
