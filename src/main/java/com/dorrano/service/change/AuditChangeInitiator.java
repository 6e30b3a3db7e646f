/*
 * Initialization hook that loads the change configuration by running a fresh
 * AuditChangeConfigLoader.
 */
package com.dorrano.service.change;

import com.dorrano.framework.initiator.Initiator;

public class AuditChangeInitiator implements Initiator {

	@Override
	public void init() throws Exception {
		AuditChangeConfigLoader configLoader = new AuditChangeConfigLoader();
		configLoader.load();
	}

}
