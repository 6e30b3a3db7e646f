/*
 * Provides admin endpoints that read a user by UID, find a user by platform address, update user
 * attributes and download user.xml. Every lookup goes through UserFactory with this service's
 * persistence session, and a missing user becomes a client error rather than an exception. Updates
 * apply the "data" map with setAttrs and save the user with put.
 */
package com.dorrano.service.admin;

import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.annotation.Status;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.service.user.PlatformUser;
import com.dorrano.service.user.User;
import com.dorrano.service.user.UserFactory;

import java.io.Serializable;
import java.util.Map;

public class UserAdminService extends AbstractAdminService {

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doGet() throws Exception {

		// The uid comes from the request itself rather than from a named parameter.
		String uid = getRequest().getUserUID();
		User user = UserFactory.getInstance().get(this.getPersistenceSession(), uid);
		if (user == null) {
			return SingleServiceResult.clientError("user " + uid + " not exists");
		}

		return SingleServiceResult.success(user);
	}

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doQuery() throws Exception {

		// The lookup takes two steps: platform address to PlatformUser, then its user uid to User.
		// A miss at either step returns the same client error message.
		String platformAddress = getRequest().getPlatformAddress();

		PlatformUser platformUser = UserFactory.getInstance().getPlatformUser(
				this.getPersistenceSession(), platformAddress);
		if (platformUser == null) {
			return SingleServiceResult.clientError("user of platform address " + platformAddress
					+ " not exists");
		}

		User user = UserFactory.getInstance().get(this.getPersistenceSession(),
				platformUser.getUserUid());

		if (user == null) {
			return SingleServiceResult.clientError("user of platform address " + platformAddress
					+ " not exists");
		}

		return SingleServiceResult.success(user);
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

		@SuppressWarnings("unchecked")
		Map<String, Serializable> updates = (Map<String, Serializable>) getRequest().getParameter("data");

		// A missing or empty data map is rejected with "no updates", whereas ItemAdminService
		// accepts an empty map and leaves the item unchanged.
		if (updates == null || updates.size() == 0) {
			return SingleServiceResult.clientError("no updates");
		} else {

			// The attributes are changed in memory and then saved with put; the response returns
			// the updated user.
			user.setAttrs(updates);
			this.getPersistenceSession().put(user);

		}

		return SingleServiceResult.success(user);
	}

	@Status(file = "/resource/admin/user.xml")
	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doXml() throws Exception {
		// The resource path and download name match the Status annotation on this method.
		return super.doXml("/resource/admin/user.xml", "user.xml");
	}
}
