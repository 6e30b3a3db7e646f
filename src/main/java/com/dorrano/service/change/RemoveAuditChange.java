/*
 * Removes one of the user's items. It resolves the target bean class, loads the item by uid
 * through the persistence session, detaches it from the user, deletes it and stores the updated
 * user. A missing target, uid, user or item returns a client error before anything is changed.
 */
package com.dorrano.service.change;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.user.User;

public class RemoveAuditChange extends AbstractAuditChange {

	@Override
	public synchronized ServiceResult apply() throws Exception {
		String target = (String) getRequest().getParameter("target");
		if (target == null) {
			return SingleServiceResult.clientError("invalid param target");
		}
		// Reads the field directly rather than through getRequest; both return the same object.
		String uid = (String) request.getParameter("uid");
		if (uid == null) {
			return SingleServiceResult.clientError("invalid param uid");
		}
		User user = getUser();
		if (user == null) {
			return SingleServiceResult.clientError("user not exists");
		}
		Class<?> beanClass = BeanFactory.getInstance().getBeanClass(target);
		OwnedItem ownedItem = (OwnedItem) getPersistenceSession().get(uid, beanClass);
		if (ownedItem == null) {
			return SingleServiceResult.clientError("item not exists: class " + beanClass.getName() + " uid " + uid);
		}
		user.removeItem(ownedItem);

		getPersistenceSession().remove(ownedItem);
		getPersistenceSession().put(user);

		// The result carries only the uid of the removed item, taken from the object loaded above.
		return SingleServiceResult.success(ownedItem.getUid());
	}

}
