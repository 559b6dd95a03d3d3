// Stands in for the workflow server's DefinedSystemParameter: keys of the system parameters the server defines.
package com.valdador.pwfl.administration.configuration;

public final class DefinedSystemParameter {

	public static final String WORKING_DIRECTORY = "WorkingDirectory";
	public static final String HTTPLINK = "HTTPLink";
	public static final String BUFOR_USERNAME = "Bufor.username";
	public static final String EMPTY_TASK_USER_NAME = "EmptyTaskUserName";
	public static final String OPTIONAL_VIEWS_RIGHT = "OptionalViewsRight";
	public static final String SHOW_CALENDAR_CART = "ShowCalendarCart";
	public static final String SHOW_STATISTICS = "ShowStatistics";

	private DefinedSystemParameter() {
	}
}
