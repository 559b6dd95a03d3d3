// Stands in for the workflow server's generator of project-management item ids: the type's mask with # as the next number of the id's prefix ({PID} is the item id of the task's project); a type without masks uses its custom generator; an item without a type gets its own id.
package com.valdador.pwfl.plugin.plusproject.api;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class IdGeneratorServiceImpl implements IdGeneratorService {

	private final Collection<CustomItemIdGenerator> generators = new CopyOnWriteArrayList<>();
	private final Map<String, AtomicLong> numbers = new ConcurrentHashMap<>();

	@Override
	public String generateProjectId(IProject project) {
		IProjectType type = project.getType();
		if (type == null) {
			return String.valueOf(project.getId());
		}
		if (type.getProjectMask() == null || type.getProjectMask().isBlank()) {
			return generator(type).generateProjectId(project);
		}
		return next(type.getProjectMask());
	}

	@Override
	public String generateTaskId(ITask task) {
		IProject project = task.getFirstProject();
		IProjectType type = project == null ? null : project.getType();
		if (type == null) {
			return String.valueOf(task.getId());
		}
		if (type.getProjectMask() == null || type.getProjectMask().isBlank()) {
			return generator(type).generateTaskId(task);
		}
		return next(type.getTaskMask().replace("{PID}", String.valueOf(project.getItemId())));
	}

	@Override
	public Collection<CustomItemIdGenerator> getCustomGenerators() {
		return Collections.unmodifiableCollection(generators);
	}

	/** The mask with its # replaced by the next number of the text before it. */
	private String next(String mask) {
		int hash = mask.indexOf('#');
		String prefix = mask.substring(0, hash);
		long number = numbers.computeIfAbsent(prefix, p -> new AtomicLong()).incrementAndGet();
		return prefix + number + mask.substring(hash + 1);
	}

	private CustomItemIdGenerator generator(IProjectType type) {
		for (CustomItemIdGenerator generator : generators) {
			if (generator.getClass().getName().equals(type.getClassName())) {
				return generator;
			}
		}
		throw new IllegalStateException("No item id generator [" + type.getClassName() + "] is installed");
	}
}
