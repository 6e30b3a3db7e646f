/*
 * Bean configuration for one change type, adding a validator name and a trackable flag read from
 * the change XML.
 */
package com.dorrano.service.change;

import com.dorrano.framework.bean.BeanConfig;

public class AuditChangeConfig extends BeanConfig {

	protected String				validator;
	/**
	 * The loader always sets this through Boolean.valueOf, so loaded entries hold false rather
	 * than null.
	 */
	protected Boolean				trackable;

	public synchronized String getValidator() {
		return validator;
	}

	public synchronized void setValidator(String validator) {
		this.validator = validator;
	}

	public synchronized Boolean getTrackable() {
		return trackable;
	}

	public synchronized void setTrackable(Boolean trackable) {
		this.trackable = trackable;
	}

}
