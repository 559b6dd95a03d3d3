/*
 * Request body for resuming a tool loop after the client has run its tools. It repeats the
 * message, activity, process, variables, configuration and flags of a send request, and adds the
 * saved loop state and the results of the client-side tool calls. Unknown JSON properties are
 * ignored.
 */
package com.valdador.plugin.plusai.chatai.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valdador.plugin.plusai.prompt.dto.ToolLoopContinuationStateDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatAiContinueClientToolsRequest {

    private String                  userMessage;
    private String                  activityId;
    private String                  processId;
    /**
     * The default empty map only covers an omitted property. An explicit null from JSON replaces
     * it through the setter.
     */
    private Map<String, Object>     currentProcessVariables = new HashMap<>();
    private ChatAiActionConfigDto   actionConfig;
    private boolean                 attachDocuments;
    private boolean                 livePreview;

    /**
     * Remains null unless the client sends it back. Code resuming the loop must check for that
     * before use.
     */
    private ToolLoopContinuationStateDto toolLoopState;
    /**
     * Defaults to an empty list, so a request without results still yields a list. Each entry ties
     * its content to a toolCallId, and nothing here checks that those ids are unique or match any
     * pending call.
     */
    private List<ChatAiClientToolResultDto> clientToolResults = new ArrayList<>();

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

    public ToolLoopContinuationStateDto getToolLoopState() {
        return toolLoopState;
    }

    public List<ChatAiClientToolResultDto> getClientToolResults() {
        return clientToolResults;
    }

    public boolean isLivePreview() {
        return livePreview;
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

    public void setToolLoopState( ToolLoopContinuationStateDto toolLoopState ) {
        this.toolLoopState = toolLoopState;
    }

    public void setClientToolResults( List<ChatAiClientToolResultDto> clientToolResults ) {
        this.clientToolResults = clientToolResults;
    }

    public void setLivePreview( boolean livePreview ) {
        this.livePreview = livePreview;
    }
}
