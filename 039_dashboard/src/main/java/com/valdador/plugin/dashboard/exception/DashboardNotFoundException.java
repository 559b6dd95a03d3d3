/*
 * Unchecked exception for a missing dashboard; getMessage builds its text from the stored id, so
 * id 7 gives "Dashboard [7] does not exists".
 */
package com.valdador.plugin.dashboard.exception;

public class DashboardNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -7452350904998516384L;
	
	private Long dashboard;
	
	public DashboardNotFoundException() {}
	
	public DashboardNotFoundException(Long id)
	{
		this.dashboard = id;
	}

	@Override
	public String getMessage() {
		return "Dashboard ["+this.dashboard+"] does not exists";
	}
}
