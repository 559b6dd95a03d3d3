/*
 * Finds workflow activities for a process definition and an activity definition, keeping only
 * those that are running or not yet started, by passing both ids and a state filter to the
 * injected platform activity finder.
 */
package com.valdador.plugin.rpa.activities;

import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityState;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RpaActivitiesServiceImpl implements RpaActivitiesService {

    private static final Logger log = LoggerFactory.getLogger(RpaActivitiesServiceImpl.class);

    /**
     * Filled by Spring field injection, so it stays null if the class is built outside the
     * container.
     */
    @Autowired
    ActivityFinder activityFinder;

    @Override
    public List<Activity> findOpenActivitiesByIds(String processDefId, String activityDefId) {
        // Activities whose state is neither RUNNING nor NOT_STARTED are left out; the finder's
        // list is returned unchanged.
        List<Activity> activities = activityFinder.findActivities(
            processDefId,
            activityDefId,
            Arrays.asList(
                ActivityState.RUNNING,
                ActivityState.NOT_STARTED
            )
        );

        return activities;
    }

}
