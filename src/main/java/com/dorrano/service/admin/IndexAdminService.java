/*
 * Provides admin endpoints that inspect a model class named by its fully qualified name in
 * "clazz". doGet lists the field names annotated with @Index. doQuery builds a Query with one
 * filter, made from the attribute, operator and value parameters plus a row limit, runs it through
 * the persistence session, and returns each row's attrs map. Both endpoints carry the same admin
 * Protocol, Method and Auth annotations.
 */
package com.dorrano.service.admin;

import com.dorrano.framework.orm.annotation.Index;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.framework.orm.persistence.Query;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IndexAdminService extends AbstractAdminService {

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doGet() throws Exception {
		String classStr = (String) getRequest().getParameter("clazz");
		if (classStr == null) {
			return SingleServiceResult.clientError("no class");
		}
		List<String> result = new ArrayList<String>();
		// An unknown class name throws ClassNotFoundException out of doGet. getDeclaredFields sees
		// only fields declared in that class, so indexed fields inherited from superclasses are
		// not listed.
		Class<?> clazz = Class.forName(classStr);
		for (Field f : clazz.getDeclaredFields()) {
			if (f.getAnnotation(Index.class) != null) {
				result.add(f.getName());
			}
		}

		return SingleServiceResult.success(result);
	}

	@Protocol(allow = { "ADMIN" }, deny = { "none" })
	@Method(allow = { "ANY" }, deny = { "none" })
	@Auth(type = "admin")
	public ServiceResult doQuery() throws Exception {
		String classStr = (String) getRequest().getParameter("clazz");
		if (classStr == null) {
			return SingleServiceResult.clientError("no class");
		}
		String attribute = (String) getRequest().getParameter("attribute");
		if (attribute == null) {
			return SingleServiceResult.clientError("no attribute");
		}
		// The operator is matched by string equality against five symbols; anything else, such as
		// "!=", a missing value or a non-String, gives "invalid operator".
		Object operatorStr = getRequest().getParameter("operator");
		Query.Operator operator = null;
		if ("=".equals(operatorStr)) {
			operator = Query.Operator.EQ;
		} else if (">=".equals(operatorStr)) {
			operator = Query.Operator.GE;
		} else if (">".equals(operatorStr)) {
			operator = Query.Operator.GT;
		} else if ("<".equals(operatorStr)) {
			operator = Query.Operator.LT;
		} else if ("<=".equals(operatorStr)) {
			operator = Query.Operator.LE;
		} else {
			return SingleServiceResult.clientError("invalid operator");
		}

		// The value is always passed to the filter as a string, so a numeric 5 becomes "5".
		String value = getRequest().getParameter("value") == null ? null : getRequest().getParameter("value").toString();
		if (value == null) {
			return SingleServiceResult.clientError("no value");
		}
		// With no limit parameter, this gives 20, and the call becomes setLimit(0, 20). A
		// non-numeric limit throws NumberFormatException, and a limit of zero or below is
		// rejected.
		int limit = getRequest().getParameter("limit") == null ? 20 : Integer
				.parseInt(getRequest().getParameter("limit").toString());
		if (limit <= 0) {
			return SingleServiceResult.clientError("limit should be a positive integer");
		}
		Query query = new Query(Class.forName(classStr));
		query.setFilter(attribute, operator, value);
		query.setLimit(0, limit);
		List<?> dbResults = this.getPersistenceSession().query(query);
		List<Map<String, Serializable>> result = new ArrayList<Map<String, Serializable>>();
		for (Object dbResult : dbResults) {
			// A single non-Model row aborts the whole call with an exception after logging, so no
			// partial list is returned.
			if (dbResult instanceof Model) {
				result.add(((Model) dbResult).attrs());
			} else {
				Logger.getLogger(getClass()).error("find object not instance of Model!");
				Logger.getLogger(getClass()).error("the object is: " + dbResult);
				throw new Exception("find object(s) not instance of Model!");
			}
		}
		return SingleServiceResult.success(result);
	}

}
