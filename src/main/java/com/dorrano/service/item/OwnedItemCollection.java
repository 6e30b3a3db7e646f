/*
 * Holds one owner's owned items in a map keyed by item uid. The collection is itself a persistent
 * record. Each item operation and attrs first calls getItems and then works on the items field
 * directly. addItem fills in missing item uids and owner ids and creates the map when it is
 * absent. updateItem and removeItem instead throw when the map or the uid is missing.
 */
package com.dorrano.service.item;

import com.dorrano.framework.context.exception.ServerException;
import com.dorrano.framework.orm.annotation.Cascade;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Fetch;
import com.dorrano.framework.orm.annotation.GeneratedValue;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.annotation.Save;
import com.dorrano.framework.orm.dao.EntityCollection;
import com.dorrano.framework.orm.dao.active_record.ActiveRecord;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Entity
public class OwnedItemCollection<T extends OwnedItem> extends ActiveRecord implements EntityCollection<T> {
	@Id
	@GeneratedValue(strategy="auto")
	protected String uid;

	protected String ownerProperty;

	protected String ownerId;

	/**
	 * The annotations mark the map to be saved as references, fetched lazily and cascaded on save.
	 */
	@Save(type="reference")
	@Fetch(type="lazy")
	@Cascade(type="save")
	protected Map<String, T> items;

	public String getUid() {
		return uid;
	}

	public OwnedItemCollection<T> setUid(String uid) {
		this.uid = uid;
		return this;
	}
	
	public synchronized String getOwnerProperty() {
		return ownerProperty;
	}

	public synchronized OwnedItemCollection<T> setOwnerProperty(String ownerProperty) {
		this.ownerProperty = ownerProperty;
		return this;
	}

	public synchronized String getOwnerId() {
		return ownerId;
	}

	public synchronized OwnedItemCollection<T> setOwnerId(String ownerId) {
		this.ownerId = ownerId;
		return this;
	}

	public Map<String, T> getItems() {
		return items;
	}

	public OwnedItemCollection<T> setItems(Map<String, T> items) {
		this.items = items;
		return this;
	}

	@Override
	public T getItem(String uid) throws Exception {
		getItems();
		
		// Returns null both when the map was never set and when the uid is not in it.
		if (this.items == null) {
			return null;
		} else {
			return this.items.get(uid);
		}
	}

	@Override
	public OwnedItemCollection<T> addItem(T item) throws Exception {
		getItems();
		
		if (this.items == null) {
			// The map is created on the first add, and only here.
			this.items = new ConcurrentHashMap<String, T>();
		}

		String uid = item.getUid();
		// A null or empty uid is replaced by a random UUID, which is also written onto the item,
		// so the caller's object holds the key used in the map.
		if (uid == null || uid.length() == 0) {
			uid = UUID.randomUUID().toString();
			item.setUid(uid);
		}
		
		// The owner id flows from the collection to the item only when the item has none. The
		// ownerProperty flows the other way, from item to collection.
		if (item.getOwnerId() == null && this.getOwnerId() != null) {
			item.setOwnerId(this.getOwnerId());
		} 
		
		if (this.getOwnerProperty() == null && item.getOwnerProperty() != null) {
			this.setOwnerProperty(item.getOwnerProperty());
		}

		// An item whose uid is already present replaces the earlier entry.
		this.items.put(item.getUid(), item);

		return this;
	}

	@Override
	public OwnedItemCollection<T> updateItem(T item) throws Exception {
		
		getItems();
		
		if (this.items == null) {
			throw new ServerException("property items has no value");
		}

		String uid = item.getUid();
		if (uid == null || uid.length() == 0) {
			throw new ServerException("item has no uid");
		}

		// Since put also inserts, an item whose uid is absent from the map is added rather than
		// rejected.
		this.items.put(uid, item);

		return this;
	}

	@Override
	public OwnedItemCollection<T> removeItem(T item) throws Exception {
		getItems();
		
		if (this.items == null) {
			throw new ServerException("property items has no value");
		}
	
		String uid = item.getUid();
		if (uid == null || uid.length() == 0) {
			throw new ServerException("item has no uid");
		}
	
		// Removing a uid that is not present leaves the map unchanged.
		this.items.remove(uid);

		return this;
	}

	@Override
	public Serializable asResult() {
		getItems();
		
		// An unset or empty map yields a new HashMap; otherwise the stored map itself is returned,
		// not a copy.
		if (this.items == null || this.items.isEmpty()) {
			return new HashMap<String, Serializable>();
		} else {
			return (Serializable) this.items;
		}
	}

	@Override
	public Map<String, Serializable> attrs() {
		getItems();
		
		return super.attrs();
	}
	
}
