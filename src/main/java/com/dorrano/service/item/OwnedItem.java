/*
 * Persistent record that ties an owner id to an item id with a count, under a generated uid. All
 * setters except setCount return this, so calls can be chained, and every accessor except the
 * count pair is synchronized.
 */
package com.dorrano.service.item;

import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.GeneratedValue;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.dao.active_record.ActiveRecord;

@Entity
public class OwnedItem extends ActiveRecord {
	@Id
	@GeneratedValue(strategy="auto")
	protected String uid;

	/**
	 * Starts as ownedItems; OwnedItemCollection.addItem copies this onto a collection whose
	 * ownerProperty is still null.
	 */
	protected String ownerProperty = "ownedItems";

	protected String ownerId;

	protected String itemId;

	/**
	 * Starts at zero rather than null.
	 */
	protected Integer count = 0;

	public synchronized String getUid() {
		return uid;
	}

	public synchronized OwnedItem setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public synchronized String getOwnerProperty() {
		return ownerProperty;
	}

	public synchronized OwnedItem setOwnerProperty(String ownerProperty) {
		this.ownerProperty = ownerProperty;
		return this;
	}

	public synchronized String getOwnerId() {
		return ownerId;
	}

	public synchronized OwnedItem setOwnerId(String ownerId) {
		this.ownerId = ownerId;
		return this;
	}

	public synchronized String getItemId() {
		return itemId;
	}

	public synchronized OwnedItem setItemId(String itemId) {
		this.itemId = itemId;
		return this;
	}

	public Integer getCount() {
		return count;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot sit in a chain.
	 */
	public void setCount(Integer count) {
		this.count = count;
	}

}
