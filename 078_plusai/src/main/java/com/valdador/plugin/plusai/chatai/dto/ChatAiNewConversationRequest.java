/*
 * Request body naming the activity for a new conversation plus a live-preview flag, with unknown
 * JSON properties ignored.
 */
package com.valdador.plugin.plusai.chatai.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatAiNewConversationRequest {

    private String activityId;
    private boolean livePreview;

    public String getActivityId() {
        return activityId;
    }

    public boolean isLivePreview() {
        return livePreview;
    }

    public void setActivityId( String activityId ) {
        this.activityId = activityId;
    }

    public void setLivePreview( boolean livePreview ) {
        this.livePreview = livePreview;
    }
}
