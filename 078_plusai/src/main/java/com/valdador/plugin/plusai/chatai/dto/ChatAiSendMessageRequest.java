/*
 * Request body for sending one chat message. It carries the text, the activity and process, the
 * current process variables, the action configuration, and two flags. It also carries a response
 * id from the previous exchange, and ignoreUnknown drops any extra properties the client sends.
 */
package com.valdador.plugin.plusai.chatai.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatAiSendMessageRequest {

    /**
     * Stored exactly as received, with no check for null, blank or length.
     */
    private String                  userMessage;
    private String                  activityId;
    private String                  processId;
    /**
     * An omitted property gives an empty map, but an explicit JSON null replaces it with null
     * through the setter.
     */
    private Map<String, Object>     currentProcessVariables = new HashMap<>();
    private ChatAiActionConfigDto   actionConfig;
    private boolean                 attachDocuments;
    private boolean                 livePreview;
    /**
     * Absent from JSON means null. This is a plain String with no size limit, while the entity
     * column with the same name holds at most 256 characters, so a longer value fails only if it
     * is later written to that column.
     */
    private String                  lastProxyResponseId;

    public String getUserMessage() {
        return userMessage;
    }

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

    public boolean isAttachDocuments() {
        return attachDocuments;
    }

    public boolean isLivePreview() {
        return livePreview;
    }

    public String getLastProxyResponseId() {
        return lastProxyResponseId;
    }

    public void setUserMessage( String userMessage ) {
        this.userMessage = userMessage;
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

    public void setAttachDocuments( boolean attachDocuments ) {
        this.attachDocuments = attachDocuments;
    }

    public void setLivePreview( boolean livePreview ) {
        this.livePreview = livePreview;
    }

    public void setLastProxyResponseId( String lastProxyResponseId ) {
        this.lastProxyResponseId = lastProxyResponseId;
    }
}
