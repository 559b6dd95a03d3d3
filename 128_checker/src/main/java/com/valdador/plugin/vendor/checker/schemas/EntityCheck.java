/*
 * Holds an account-assigned value and a request id as strings, with plain accessors and a toString
 * that prints both.
 */
package com.valdador.plugin.vendor.checker.schemas;

public class EntityCheck {
	
	/**
	 * A String, not a boolean, so it carries whatever text was set.
	 */
	private String accountAssigned;
	private String requestId;

	@Override
	public String toString() {
		return "EntityCheck [accountAssigned=" + accountAssigned + ", requestId=" + requestId + "]";
	}
	
	public String getAccountAssigned() {
		return accountAssigned;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setAccountAssigned(String accountAssigned) {
		this.accountAssigned = accountAssigned;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
