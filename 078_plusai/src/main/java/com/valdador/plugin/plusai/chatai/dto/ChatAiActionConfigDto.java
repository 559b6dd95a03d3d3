/*
 * Carries an action's chat configuration as a Jackson-bound bean. Jackson finds the properties
 * through the getter and setter names, and ignoreUnknown lets extra JSON properties be dropped
 * rather than rejected. Request DTOs in this package nest it as actionConfig, so the same
 * configuration travels with preview, send and tool-continuation requests.
 */
package com.valdador.plugin.plusai.chatai.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatAiActionConfigDto {

    /**
     * Array and String properties stay null whenever the JSON omits them. Readers must therefore
     * treat a missing array and an empty one as separate cases unless they normalize both.
     */
    private String configurationId;
    private String   systemMessage;
    private String[] relatedProcessIds;
    private String[] relatedProcessFields;
    /**
     * Each tool mode is a free-form String paired with its own id array. Nothing here checks that
     * a mode value is one the rest of the program accepts.
     */
    private String   serverPromptToolsMode;
    private String[] serverPromptToolIds;
    private String   clientPromptToolsMode;
    private String[] clientPromptToolIds;
    /**
     * The element type is Integer rather than int, so individual entries can be null, for example
     * when the JSON holds [3, null, 7]. The getter returns the stored array itself, so changes
     * made by a caller are visible to every later reader of this DTO.
     */
    private Integer[] fileId;
    /**
     * This and the other boolean properties are primitives, so an absent or omitted JSON property
     * leaves them false rather than null.
     */
    private boolean includeCurrentProcessFiles;

    private String  windowTitle;
    private String  assistantName;
    private boolean showContextTab;
    private boolean showConversations;
    private boolean enableWebSearch;
    private boolean sharedChat;

    public String getConfigurationId()            { return configurationId; }
    public String getSystemMessage()           { return systemMessage; }
    public String[] getRelatedProcessIds()     { return relatedProcessIds; }
    public String[] getRelatedProcessFields()  { return relatedProcessFields; }
    public String getServerPromptToolsMode()   { return serverPromptToolsMode; }
    public String[] getServerPromptToolIds()   { return serverPromptToolIds; }
    public String getClientPromptToolsMode()   { return clientPromptToolsMode; }
    public String[] getClientPromptToolIds()   { return clientPromptToolIds; }
    public Integer[] getFileId()               { return fileId; }
    /**
     * Because the getter uses the "is" prefix with a boolean, Jackson exposes the property under
     * the name includeCurrentProcessFiles, which matches the setter. Renaming either accessor
     * alone would split it into two properties.
     */
    public boolean isIncludeCurrentProcessFiles()            { return includeCurrentProcessFiles; }

    public String getWindowTitle()             { return windowTitle; }
    public String getAssistantName()           { return assistantName; }
    public boolean isShowContextTab()          { return showContextTab; }
    public boolean isShowConversations()       { return showConversations; }
    public boolean isEnableWebSearch()         { return enableWebSearch; }
    public boolean isSharedChat()              { return sharedChat; }

    public void setConfigurationId( String configurationId )                { this.configurationId = configurationId; }
    public void setSystemMessage( String systemMessage )                 { this.systemMessage = systemMessage; }
    public void setRelatedProcessIds( String[] relatedProcessIds )       { this.relatedProcessIds = relatedProcessIds; }
    public void setRelatedProcessFields( String[] relatedProcessFields ) { this.relatedProcessFields = relatedProcessFields; }
    public void setServerPromptToolsMode( String serverPromptToolsMode ) { this.serverPromptToolsMode = serverPromptToolsMode; }
    public void setServerPromptToolIds( String[] serverPromptToolIds )   { this.serverPromptToolIds = serverPromptToolIds; }
    public void setClientPromptToolsMode( String clientPromptToolsMode ) { this.clientPromptToolsMode = clientPromptToolsMode; }
    public void setClientPromptToolIds( String[] clientPromptToolIds )   { this.clientPromptToolIds = clientPromptToolIds; }
    public void setFileId( Integer[] fileId )                            { this.fileId = fileId; }
    public void setIncludeCurrentProcessFiles( boolean includeCurrentProcessFiles )              { this.includeCurrentProcessFiles = includeCurrentProcessFiles; }

    public void setWindowTitle( String windowTitle )         { this.windowTitle = windowTitle; }
    public void setAssistantName( String assistantName )      { this.assistantName = assistantName; }
    public void setShowContextTab( boolean showContextTab )   { this.showContextTab = showContextTab; }
    public void setShowConversations( boolean showConversations ) { this.showConversations = showConversations; }
    public void setEnableWebSearch( boolean enableWebSearch ) { this.enableWebSearch = enableWebSearch; }
    public void setSharedChat( boolean sharedChat )           { this.sharedChat = sharedChat; }
}
