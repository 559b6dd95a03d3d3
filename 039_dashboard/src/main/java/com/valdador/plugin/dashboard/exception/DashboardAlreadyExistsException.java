/*
 * Unchecked exception for a dashboard name that is already taken; only the constructors that take
 * a name store it for getDashboardName, which otherwise returns null.
 */
package com.valdador.plugin.dashboard.exception;

public class DashboardAlreadyExistsException extends RuntimeException {
	
	private String dashboardName;

	public DashboardAlreadyExistsException(String message) {
		super(message);
	}
	
	/**
	 * Delegates with a null cause, so getCause returns null.
	 */
	public DashboardAlreadyExistsException(String message, String dashboardName) {
		this(message, dashboardName, null);
	}

	public DashboardAlreadyExistsException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	public DashboardAlreadyExistsException(String message, String dashboardName, Throwable throwable) {
		super(message, throwable);
		this.dashboardName = dashboardName;
	}
	
	public String getDashboardName() {
		return dashboardName;
	}

}
