/*
 * Adds a new item to the current user. It reads the target bean name and item attributes from the
 * request, builds the item through the bean factory, attaches it to the user and stores the user.
 * A missing target, item or user returns a client error before any item is created.
 */
package com.dorrano.service.change;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.user.User;

import java.util.Map;

public class AddAuditChange extends AbstractAuditChange {

	@Override
	public synchronized ServiceResult apply() throws Exception {
		String target = (String) getRequest().getParameter("target");
		if (target == null) {
			return SingleServiceResult.clientError("invalid param target");
		}
		Map<?, ?> data = (Map<?, ?>) getRequest().getParameter("item");
		if (data == null) {
			return SingleServiceResult.clientError("invalid param item");
		}
		User user = getUser();
		if (user == null) {
			return SingleServiceResult.clientError("user not exists");
		}
		// target names a bean in BeanFactory, and that bean must be an OwnedItem or the cast
		// throws.
		OwnedItem ownedItem = (OwnedItem) BeanFactory.getInstance().getBean(
				target);
		ownedItem.setAttrs((Map) data);
		user.addItem(ownedItem);

		// Only the user is put here; the new item gets no put of its own.
		getPersistenceSession().put(user);
		return SingleServiceResult.success(ownedItem);
	}

}
