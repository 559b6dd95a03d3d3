/*
 * Returns a process's activities in the order its specification asks for. The order type picks
 * ascending or descending alphabetical sorting with ActivityComparator, or a custom sequence of
 * activity definition ids. Any other type keeps the process's declaration order. Every branch
 * returns a newly built list, so sorting or filtering never touches the process's own collection.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.comparator.ActivityComparator;
import com.valdador.plugin.pwe.documentation.specification.ActivitiesOrderPositionSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.util.ActivitiesOrderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class ActivityListBuilderImpl implements ActivityListBuilder {

    @Override
    public List<Activity> build(WorkflowProcess process, ProcessSpecification processSpecification) {
        // Any order type other than the three listed, including ones added later, falls back to
        // declaration order.
        switch (ActivitiesOrderType.getByName(processSpecification.getActivitiesOrder().getType())) {
            case AZ_ASC:
                return buildAlphabeticalList(process, true);
            case AZ_DESC:
                return buildAlphabeticalList(process, false);
            case CUSTOM:
                return buildCustomList(process, processSpecification);
            default:
                return buildSimpleList(process);
        }
    }

    /**
     * Copies activities in the order the process holds them; an empty process gives an empty list.
     */
    private List<Activity> buildSimpleList(WorkflowProcess process) {
        List<Activity> activitiesList = new ArrayList<>();
        Activities activities = process.getActivities();
        if (!activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = (Activity) activities.get(i);
                activitiesList.add(activity);
            }
        }
        return activitiesList;
    }

    /**
     * Sorts the copy in place; the comparator's flag picks ascending or descending order.
     */
    private List<Activity> buildAlphabeticalList(WorkflowProcess process, boolean ascending) {
        List<Activity> activitiesList = buildSimpleList(process);
        Collections.sort(activitiesList, new ActivityComparator(ascending));
        return activitiesList;
    }

    /**
     * Follows the configured sequence exactly. Ids with no matching activity are skipped,
     * activities absent from the sequence are left out, and an id listed twice appears twice. For
     * example, sequence [A, X, B] with no activity X yields [A, B].
     */
    private List<Activity> buildCustomList(WorkflowProcess process, ProcessSpecification processSpecification) {
        List<Activity> activitiesList = new ArrayList<>();
        Activities activities = process.getActivities();
        if (shouldBuildCustomList(activities, processSpecification)) {
            for (ActivitiesOrderPositionSpecification specification : processSpecification.getActivitiesOrder().getSequence()) {
                String activityDefId = specification.getActivityDefId();
                Activity activity = activities.getActivity(activityDefId);
                if (activity != null) {
                    activitiesList.add(activity);
                }
            }
        }
        return activitiesList;
    }

    /**
     * CollectionUtils.isNotEmpty is null-safe. With a null or empty sequence, the custom order
     * yields an empty list rather than falling back to declaration order.
     */
    private boolean shouldBuildCustomList(Activities activities, ProcessSpecification processSpecification) {
        return !activities.isEmpty()
                && CollectionUtils.isNotEmpty(processSpecification.getActivitiesOrder().getSequence());
    }
}
