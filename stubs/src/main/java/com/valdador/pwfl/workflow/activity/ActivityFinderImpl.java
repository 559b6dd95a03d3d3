// Stands in for the workflow server's activity finder: searches the activities of the host store.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.CriteriaMatcher;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ValueMatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.BeanWrapperImpl;

public class ActivityFinderImpl implements ActivityFinder {

	private final HostStore store = HostStore.get();

	@Override
	public List<Activity> findActivitiesAssignedToUser(String userName, String... joins) {
		return all().filter(ActivityEntity::isOpen).filter(activity -> activity.isAssignedTo(userName))
				.collect(Collectors.toList());
	}

	@Override
	public CountedResult<Activity> findActivitiesAssignedToUser(String userName, int start, int limit, String... joins) {
		List<Activity> all = findActivitiesAssignedToUser(userName);
		return new CountedResult<>(all.size(), all.stream().skip(start).limit(limit).collect(Collectors.toList()));
	}

	@Override
	public List<Activity> findByCriteria(DetachedCriteria criteria) {
		return new ArrayList<>(CriteriaMatcher.filter(criteria, HostStore.list(store.activities())));
	}

	@Override
	public List<Activity> findByProcessId(String processId, String... joins) {
		return ofProcess(processId).collect(Collectors.toList());
	}

	@Override
	public Activity findLastActivity(String processId) {
		List<ActivityEntity> activities = ofProcess(processId).collect(Collectors.toList());
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	@Override
	public Activity findOneByProperty(String property, Object value, String... joins) {
		return all().filter(activity -> ValueMatcher.equal(new BeanWrapperImpl(activity).getPropertyValue(property), value))
				.findFirst().orElse(null);
	}

	@Override
	public List<Activity> findOpenedActivities(String processId) {
		return ofProcess(processId).filter(ActivityEntity::isOpen).collect(Collectors.toList());
	}

	@Override
	public Activity findPreviousActivity(String processId, String activityId) {
		ActivityEntity current = store.activities().get(activityId);
		if (current == null) {
			return null;
		}
		return ofProcess(processId).filter(activity -> activity != current && !activity.isOpen())
				.filter(activity -> !activity.getLastStateTime().after(current.getCreatedTime()))
				.max(Comparator.comparing(ActivityEntity::getLastStateTime)).orElse(null);
	}

	@Override
	public List<Activity> findActivities(String processDefId, String activityDefId, List<ActivityState> states,
			String... joins) {
		return all().filter(activity -> activity.getProcess().getProcessDefinition().getProcessDefinitionId().equals(processDefId))
				.filter(activity -> activity.getActivityDefinitionId().equals(activityDefId))
				.filter(activity -> states.contains(activity.getState())).collect(Collectors.toList());
	}

	private Stream<ActivityEntity> all() {
		return HostStore.list(store.activities()).stream();
	}

	private Stream<ActivityEntity> ofProcess(String processId) {
		return all().filter(activity -> activity.getProcessId().equals(processId));
	}
}
