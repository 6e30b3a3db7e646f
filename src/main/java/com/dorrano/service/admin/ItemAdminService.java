/*
 * Provides admin endpoints that list, add, update and remove the items a user owns, plus two fixed
 * XML downloads. Each item endpoint first loads the user by the request's user UID and returns a
 * client error if the user is missing. Changes resolve the item type from "target" through
 * BeanFactory after capitalizing it, so "weapon" becomes "Weapon". They apply any non-empty "data"
 * map with setAttrs, change the user's item set, and save the user with put.
 */
package com.dorrano.service.admin;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.annotation.Status;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.item.OwnedItemCollection;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.WordUtils;

public class ItemAdminService extends AbstractAdminService {

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doGetItems() throws Exception {

		String uid = getRequest().getUserUID();
		User user = UserFactory.getInstance().get(this.getPersistenceSession(), uid);
		if (user == null) {
			return SingleServiceResult.clientError("user " + uid + " not exists");
		}
		// The map is keyed by collection name; null or empty collections are skipped, so the
		// result holds only keys that have at least one item.
		Map<String, OwnedItemCollection<OwnedItem>> items = user.getAllItems();
		// ConcurrentHashMap rejects null keys and values, so a null attrs() from any item throws
		// NullPointerException.
		Map<String, Object> result = new ConcurrentHashMap<String, Object>();
		for (String key : items.keySet()) {
			if (items.get(key) != null && items.get(key).getItems() != null
					&& items.get(key).getItems().size() > 0) {
				Map<String, Object> itemAttrs = new ConcurrentHashMap<String, Object>();
				for (String item_uid : items.get(key).getItems().keySet()) {
					// The result nests collection name, then item uid, then that item's attribute
					// map.
					itemAttrs.put(item_uid, items.get(key).getItems().get(item_uid).attrs());
				}
				result.put(key, itemAttrs);
			}
		}

		return SingleServiceResult.success(result);
	}

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doAdd() throws Exception {
		String uid = getRequest().getUserUID();
		User user = UserFactory.getInstance().get(this.getPersistenceSession(), uid);
		if (user == null) {
			return SingleServiceResult.clientError("user " + uid + " not exists");
		}

		String target = (String) getRequest().getParameter("target");
		if (target == null) {
			return SingleServiceResult.clientError("invalid param target");
		}
		target = WordUtils.capitalize(target);

		// A bean that is not an OwnedItem throws ClassCastException here.
		OwnedItem item = (OwnedItem) BeanFactory.getInstance().getBean(target);
		@SuppressWarnings("unchecked")
		Map<String, Serializable> data = (Map<String, Serializable>) getRequest().getParameter("data");
		// A missing or empty data map leaves the bean's own attribute values in place.
		if (data != null && data.size() > 0) {
			item.setAttrs(data);
		}
		user.addItem(item);

		// Only the user is put; the item is saved here only as part of the user, not with a
		// separate put.
		this.getPersistenceSession().put(user);

		return SingleServiceResult.success(item);
	}

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doUpdate() throws Exception {

		String uid = getRequest().getUserUID();
		User user = UserFactory.getInstance().get(this.getPersistenceSession(), uid);
		if (user == null) {
			return SingleServiceResult.clientError("user " + uid + " not exists");
		}

		String target = (String) getRequest().getParameter("target");
		if (target == null) {
			return SingleServiceResult.clientError("invalid param target");
		}
		target = WordUtils.capitalize(target);

		String item_uid = (String) getRequest().getParameter("item_uid");
		if (item_uid == null) {
			return SingleServiceResult.clientError("invalid param item_uid");
		}

		// The bean class tells the persistence session which type to load for item_uid.
		Class<?> clazz = BeanFactory.getInstance().getBeanClass(target);
		OwnedItem item = (OwnedItem) this.getPersistenceSession().get(item_uid, clazz);
		if (item == null) {
			return SingleServiceResult.clientError("item not exists: class " + clazz.getName()
					+ " uid " + item_uid);
		}

		@SuppressWarnings("unchecked")
		Map<String, Serializable> data = (Map<String, Serializable>) getRequest().getParameter("data");
		if (data != null && data.size() > 0) {
			item.setAttrs(data);
		}

		// The item is loaded by uid alone, without checking first that this user owns it, before
		// updateItem runs.
		user.updateItem(item);
		this.getPersistenceSession().put(user);

		return SingleServiceResult.success(item);
	}

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doRemove() throws Exception {

		String uid = getRequest().getUserUID();
		User user = UserFactory.getInstance().get(this.getPersistenceSession(), uid);
		if (user == null) {
			return SingleServiceResult.clientError("user " + uid + " not exists");
		}

		String target = (String) getRequest().getParameter("target");
		if (target == null) {
			return SingleServiceResult.clientError("invalid param target");
		}
		target = WordUtils.capitalize(target);

		String item_uid = (String) getRequest().getParameter("item_uid");
		if (item_uid == null) {
			return SingleServiceResult.clientError("invalid param item_uid");
		}

		Class<?> clazz = BeanFactory.getInstance().getBeanClass(target);
		OwnedItem item = (OwnedItem) this.getPersistenceSession().get(item_uid, clazz);
		if (item == null) {
			return SingleServiceResult.clientError("item not exists: class " + clazz.getName()
					+ " uid " + item_uid);
		}

		user.removeItem(item);
		this.getPersistenceSession().put(user);

		// On success, only the removed item's uid is returned.
		return SingleServiceResult.success(item_uid);
	}

	@Status(file = "/resource/admin/owned_item.xml")
	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doXml() throws Exception {
		// The download name matches the file referenced by the Status annotation on this method.
		return super.doXml("/resource/admin/owned_item.xml", "owned_item.xml");
	}

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doItemSpecXml() throws Exception {
		// Unlike doXml, this endpoint has no Status annotation.
		return super.doXml("/resource/item/item.xml", "item.xml");
	}
}
