package com.valdador.plugin.multitenancy.settings;

/**
 * The client whose database the external server takes as the reference for the others.
 */
public class ReferenceDatabase {

	private String clientId;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

}
