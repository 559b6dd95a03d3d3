package com.valdador.plugin.wizards.changeuser;

/**
 * An activity whose user is changed: from the source user (blank for its current users) to the
 * user given.
 */
public class ActivityToChange {

    private String activityId;

    private String sourceUserId;

    private String userId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
