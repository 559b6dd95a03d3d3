// Stands in for the workflow server's custom item id generator of project-management project types.
package com.valdador.pwfl.plugin.plusproject.api;

public interface CustomItemIdGenerator {

	String getName();

	String generateProjectId(IProject project);

	String generateTaskId(ITask task);
}
