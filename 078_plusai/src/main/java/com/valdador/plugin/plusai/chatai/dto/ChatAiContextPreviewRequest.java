/*
 * Request body asking for a context preview for an activity and process. It carries the current
 * process variables and the action configuration. ignoreUnknown lets clients send extra properties
 * without the request failing.
 */
package com.valdador.plugin.plusai.chatai.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatAiContextPreviewRequest {

    private String                  activityId;
    private String                  processId;
    /**
     * Starts as an empty map, so omitting the property yields an empty map. An explicit JSON null
     * passes through the setter and replaces it with null, so readers cannot assume it is
     * non-null.
     */
    private Map<String, Object>     currentProcessVariables = new HashMap<>();
    private ChatAiActionConfigDto   actionConfig;
    private boolean                 livePreview;

    public String getActivityId() {
        return activityId;
    }

    public String getProcessId() {
        return processId;
    }

    public Map<String, Object> getCurrentProcessVariables() {
        return currentProcessVariables;
    }

    public ChatAiActionConfigDto getActionConfig() {
        return actionConfig;
    }

    public boolean isLivePreview() {
        return livePreview;
    }

    public void setActivityId( String activityId ) {
        this.activityId = activityId;
    }

    public void setProcessId( String processId ) {
        this.processId = processId;
    }

    public void setCurrentProcessVariables( Map<String, Object> currentProcessVariables ) {
        this.currentProcessVariables = currentProcessVariables;
    }

    public void setActionConfig( ChatAiActionConfigDto actionConfig ) {
        this.actionConfig = actionConfig;
    }

    public void setLivePreview( boolean livePreview ) {
        this.livePreview = livePreview;
    }
}
