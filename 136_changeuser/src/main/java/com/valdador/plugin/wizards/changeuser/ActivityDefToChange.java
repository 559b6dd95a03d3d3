package com.valdador.plugin.wizards.changeuser;

/**
 * Pairs an activity definition with the user to assign; ChangeUserConfig turns these pairs into
 * map entries keyed by definition id.
 */
public class ActivityDefToChange {

    /**
     * Activity def id to change user
     */
    String activityDefId;

    /**
     * User id which will reregister on this activity
     */
    String userId;

    public String getActivityDefId() {
        return activityDefId;
    }

    public void setActivityDefId(String activityDefId) {
        this.activityDefId = activityDefId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
