/*
 * Response describing the context a chat would use. It holds the system message, server and client
 * tools each paired with its mode string, and the attachment lines.
 */
package com.valdador.plugin.plusai.chatai.dto;

import com.valdador.plugin.plusai.tools.dto.ToolPreviewLine;

import java.util.ArrayList;
import java.util.List;

public class ChatAiContextPreviewResponse {

    private String systemMessage;

    private String                   serverPromptToolsMode;
    /**
     * Each list starts empty, so a response that never sets it serializes as an empty array
     * instead of null. The setters store whatever list they receive, including null, and the
     * getters return the live list, so callers may add to it in place.
     */
    private List<ToolPreviewLine>   serverTools = new ArrayList<>();

    private String                   clientPromptToolsMode;
    private List<ToolPreviewLine>   clientTools = new ArrayList<>();

    private List<ChatAiAttachmentPreviewLine> attachments = new ArrayList<>();

    public String getSystemMessage() {
        return systemMessage;
    }

    public String getServerPromptToolsMode() {
        return serverPromptToolsMode;
    }

    public List<ToolPreviewLine> getServerTools() {
        return serverTools;
    }

    public String getClientPromptToolsMode() {
        return clientPromptToolsMode;
    }

    public List<ToolPreviewLine> getClientTools() {
        return clientTools;
    }

    public List<ChatAiAttachmentPreviewLine> getAttachments() {
        return attachments;
    }

    public void setSystemMessage( String systemMessage ) {
        this.systemMessage = systemMessage;
    }

    public void setServerPromptToolsMode( String serverPromptToolsMode ) {
        this.serverPromptToolsMode = serverPromptToolsMode;
    }

    public void setServerTools( List<ToolPreviewLine> serverTools ) {
        this.serverTools = serverTools;
    }

    public void setClientPromptToolsMode( String clientPromptToolsMode ) {
        this.clientPromptToolsMode = clientPromptToolsMode;
    }

    public void setClientTools( List<ToolPreviewLine> clientTools ) {
        this.clientTools = clientTools;
    }

    public void setAttachments( List<ChatAiAttachmentPreviewLine> attachments ) {
        this.attachments = attachments;
    }
}
