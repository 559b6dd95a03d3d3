// Stands in for the workflow server's calendar: whether events of one resource may overlap.
package com.valdador.pwfl.calendar.resource;

public enum CalendarResourceOverlappingEventsOptions {
	ALWAYS, NEVER, WARNING
}
