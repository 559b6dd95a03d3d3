// Stands in for the workflow server's calendar resource group as the calendar facade hands it out.
package com.valdador.pwfl.calendar.resource;

public record CalendarResourceGroupDto(long id, String name, String description, Long parentResourceGroupId) {
}
