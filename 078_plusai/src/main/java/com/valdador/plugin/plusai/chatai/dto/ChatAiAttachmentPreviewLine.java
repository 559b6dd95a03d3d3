/*
 * Describes one file to be listed as an attachment: its id, name, where it came from, and whether
 * it was already sent to the model.
 */
package com.valdador.plugin.plusai.chatai.dto;

public class ChatAiAttachmentPreviewLine {

    private Integer fileId;
    private String  fileName;
    private String  source;
    private boolean alreadySentToModel;

    public Integer getFileId() { return fileId; }
    public String getFileName() { return fileName; }
    public String getSource() { return source; }
    public boolean isAlreadySentToModel() { return alreadySentToModel; }

    public void setFileId( Integer fileId ) { this.fileId = fileId; }
    public void setFileName( String fileName ) { this.fileName = fileName; }
    public void setSource( String source ) { this.source = source; }
    public void setAlreadySentToModel( boolean alreadySentToModel ) { this.alreadySentToModel = alreadySentToModel; }

    /**
     * This no-argument constructor must be declared explicitly. Once the four-argument constructor
     * exists, Java no longer supplies one implicitly, and bean-style tools need it to create an
     * instance before calling the setters.
     */
    public ChatAiAttachmentPreviewLine() {
    }

    public ChatAiAttachmentPreviewLine( Integer fileId, String fileName, String source, boolean alreadySentToModel ) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.source = source;
        this.alreadySentToModel = alreadySentToModel;
    }
}
