/*
 * Sets one property on a stored entity. It reads target, uid, property and newValue, loads the
 * entity by uid and the target's bean class, calls set, then saves according to the entity's kind.
 * A user entity is put directly. An owned item is also pushed into the current user, and both are
 * put. Any other model has the property set, but nothing is put in this method.
 */
package com.dorrano.service.change;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.context.result.Result;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserFactory;

import java.io.Serializable;

public class UpdateAuditChange extends AbstractAuditChange {

	@Override
	public synchronized ServiceResult apply() throws Exception {
		String target = (String) getRequest().getParameter("target");
		if (target == null) {
			return SingleServiceResult.clientError("invalid param target");
		}
		String uid = (String) getRequest().getParameter("uid");
		if (uid == null) {
			return SingleServiceResult.clientError("invalid param uid");
		}
		String property = (String) getRequest().getParameter("property");
		if (property == null) {
			return SingleServiceResult.clientError("invalid param property");
		}
		Serializable newValue = getRequest().getParameter("newValue");
		if (newValue == null) {
			return SingleServiceResult.clientError("invalid param newValue");
		}

		Class<?> beanClass = BeanFactory.getInstance().getBeanClass(target);
		Model model = (Model) getPersistenceSession().get(uid, beanClass);

		if (model == null) {
			return SingleServiceResult.clientError("entity not exists: class " + beanClass.getName() + " uid " + uid);
		}

		model.set(property, newValue);

		// Class names are compared without regard to case against the configured user class. A
		// subclass of the user class has a different name, so it falls to the later branches.
		if (beanClass.getName().equalsIgnoreCase(UserFactory.getInstance().getUserClass().getName())) {
			User user = (User) model;
			getPersistenceSession().put(user);
			return SingleServiceResult.success(user);
		} else if (model instanceof OwnedItem) {
			// This is the current user from the context, not the entity loaded by uid. If it is
			// missing, the error returns after set has already changed the loaded model in memory.
			User user = getUser();
			if (user == null) {
				return SingleServiceResult.clientError("user not exists");
			}
			user.updateItem((OwnedItem) model);
			getPersistenceSession().put(model);
			getPersistenceSession().put(user);
		}

		// Reached for owned items and for any other model; the cast throws if the model is not a
		// Result.
		return SingleServiceResult.success((Result) model);
	}

}
