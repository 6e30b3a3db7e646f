/*
 * Treats an item spec as belonging to a group when its parent, or any ancestor reached through
 * getParent, has the given id.
 */
package com.dorrano.service.item;

public class ItemSpec extends AbstractItem {
	public boolean inGroup(String id) {
		Item group = getParent();

		if (group == null) {
			return false;
		}

		if (group.getId().equals(id)) {
			return true;
		} else {
			while ((group = group.getParent()) != null) {
				if (group.getId().equals(id)) {
					return true;
				}
			}

			return false;
		}
	}
}
