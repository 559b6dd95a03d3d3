/*
 * Holds the change-user wizard's input: a list of per-activity reassignments, a list of
 * per-definition target users and an optional comment template. getActivitiesDefToChangeMap turns
 * the definition list into a lookup map.
 */
package com.valdador.plugin.wizards.changeuser;

import com.valdador.plugin.wizards.execution.config.process.ProcessUnitConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeUserConfig extends ProcessUnitConfig {

    private List<ActivityToChange> activitiesToChange = new ArrayList<>();

    private List<ActivityDefToChange> activitiesDefToChange = new ArrayList<>();

    private String comment;

    public List<ActivityToChange> getActivitiesToChange() {
        return activitiesToChange;
    }

    public void setActivitiesToChange(List<ActivityToChange> activitiesToChange) {
        this.activitiesToChange = activitiesToChange;
    }

    public List<ActivityDefToChange> getActivitiesDefToChange() {
        return activitiesDefToChange;
    }

    public void setActivitiesDefToChange(List<ActivityDefToChange> activitiesDefToChange) {
        this.activitiesDefToChange = activitiesDefToChange;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Builds a new map from activity definition id to target user id on each call. If two entries
     * share a definition id, the later entry's user wins, because HashMap.put overwrites. An empty
     * list gives an empty map.
     */
    public Map<String, String> getActivitiesDefToChangeMap() {
        Map<String, String> result = new HashMap<>();

        for (ActivityDefToChange activityDefToChange : this.activitiesDefToChange) {
            result.put(activityDefToChange.getActivityDefId(), activityDefToChange.getUserId());
        }
        return result;
    }
}
