/*
 * Chooses which activities of a workflow process appear in the documentation and in what order.
 * Every path filters activities by type against the documentation config flags. The order comes
 * from the process specification: XPDL definition order, alphabetical in either direction via
 * `ActivityComparator`, or a custom sequence of activity ids.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.comparator.ActivityComparator;
import com.valdador.plugin.pwe.documentation.specification.ActivitiesOrderPositionSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.ActivitiesOrderType;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class ActivityListBuilder {
	
	/**
	 * Any order type other than the three listed falls back to definition order.
	 */
	public List<Activity> build(WorkflowProcess process, ProcessSpecification processSpecification, DocumentationConfigDto documentationConfig) {
		switch(ActivitiesOrderType.getByName(processSpecification.getActivitiesOrder().getType())) {
			case AZ_ASC:
				return buildAlphabeticalList(process, documentationConfig, true);
			case AZ_DESC:
				return buildAlphabeticalList(process, documentationConfig, false);
			case CUSTOM:
				return buildCustomList(process, processSpecification, documentationConfig);
			default:
				return buildSimpleList(process, documentationConfig);
		}
	}
	
	
	private List<Activity> buildSimpleList(WorkflowProcess process, DocumentationConfigDto documentationConfig) {
		List<Activity> activitiesList = new ArrayList<>();
		
		Activities activities = process.getActivities();
		if(!activities.isEmpty()) {
			
			for(int i=0; i<activities.size(); i++) {
				Activity activity = (Activity)activities.get(i);
				if(shouldAddActivity(activity, documentationConfig)) {
					activitiesList.add(activity);
				}
			}
		}
		return activitiesList;
	}
	
	/**
	 * Null config flags count as false through `BooleanUtils.isTrue`, hiding that type. Type codes
	 * outside 0 to 3 are always included.
	 */
	private boolean shouldAddActivity(Activity activity, DocumentationConfigDto documentationConfig) {
		// Activity type codes: 0 - route, 1 and 3 - manual tasks, 2 - system tasks
		switch(activity.getActivityType()) {
			case 0:
				return BooleanUtils.isTrue(documentationConfig.getShowRoutes());
			case 1:
			case 3:
				return BooleanUtils.isTrue(documentationConfig.getShowManualTasks());
			case 2:
				return BooleanUtils.isTrue(documentationConfig.getShowSystemTasks());
			default:
				return true;
		}
	}
	
	/**
	 * Filters first, then sorts the filtered list in place; `ascending` sets the comparator's
	 * direction.
	 */
	private List<Activity> buildAlphabeticalList(WorkflowProcess process, DocumentationConfigDto documentationConfig, boolean ascending) {
		List<Activity> activitiesList = buildSimpleList(process, documentationConfig);
		Collections.sort(activitiesList, new ActivityComparator(ascending));
		return activitiesList;
	}
	
	/**
	 * Output follows the specification sequence only. Activities missing from the sequence are
	 * left out, ids not found in the process are skipped, and an id listed twice adds the activity
	 * twice.
	 */
	private List<Activity> buildCustomList(WorkflowProcess process, ProcessSpecification processSpecification, DocumentationConfigDto documentationConfig) {
		List<Activity> activitiesList = new ArrayList<>();
		
		Activities activities = process.getActivities();
		if(shouldBuildCustomList(activities, processSpecification)) {
			
			for(ActivitiesOrderPositionSpecification specification : processSpecification.getActivitiesOrder().getSequence()) {
				String activityDefId = specification.getActivityDefId();
				Activity activity = activities.getActivity(activityDefId);
				if(activity != null && shouldAddActivity(activity, documentationConfig)) {
					activitiesList.add(activity);
				}
			}
		}
		
		return activitiesList;
	}
	
	/**
	 * False when the process has no activities or the sequence is null or empty, in which case the
	 * custom list comes back empty.
	 */
	private boolean shouldBuildCustomList(Activities activities, ProcessSpecification processSpecification) {
		return !activities.isEmpty() && CollectionUtils.isNotEmpty(processSpecification.getActivitiesOrder().getSequence());
	}
	
}
