// Stands in for the workflow server's generator of project-management item ids (e.g. KTR-1, KTR-1-ZD-1).
package com.valdador.pwfl.plugin.plusproject.api;

import java.util.Collection;

public interface IdGeneratorService {

	String generateProjectId(IProject project);

	String generateTaskId(ITask task);

	Collection<CustomItemIdGenerator> getCustomGenerators();
}
