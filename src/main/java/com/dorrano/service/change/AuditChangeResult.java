/*
 * Collects the results of several change steps in order. It renders them as a map whose "detail"
 * entry lists each step's own asResult output in insertion order.
 */
package com.dorrano.service.change;

import com.dorrano.framework.service.result.ServiceResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuditChangeResult implements ServiceResult {

	public static final String		DETAILS			= "detail";

	protected List<ServiceResult>	details			= new ArrayList<ServiceResult>();

	/**
	 * Returns this, so several results can be added in one chained expression.
	 */
	public synchronized AuditChangeResult addChangeResult(ServiceResult serviceResult) {
		details.add(serviceResult);
		return this;
	}

	@Override
	public Serializable asResult() {
		// Locks the instance so that addChangeResult cannot change the list while it is being
		// read.
		synchronized (this) {
			Map<String, Serializable> result = new HashMap<String, Serializable>();
			List<Serializable> detailList = new ArrayList<Serializable>();
			for (ServiceResult serviceResult : details) {
				detailList.add(serviceResult.asResult());
			}
			result.put(DETAILS, (Serializable) detailList);
			return (Serializable) result;
		}
	}

}
