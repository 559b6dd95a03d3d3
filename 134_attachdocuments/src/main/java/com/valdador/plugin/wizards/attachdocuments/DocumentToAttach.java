/*
 * Describes one document to attach: its file id and document class id are passed to
 * DocumentFinder.findByFileId, and copyForEach gives every unit after the first its own copy.
 */
package com.valdador.plugin.wizards.attachdocuments;

public class DocumentToAttach {

    private long fileId;
    private boolean copyForEach;
    private long documentClassId;

    public long getFileId() {
        return fileId;
    }

    public boolean isCopyForEach() {
        return copyForEach;
    }

    public long getDocumentClassId() {
        return documentClassId;
    }

    public void setFileId(final long fileId) {
        this.fileId = fileId;
    }

    public void setCopyForEach(final boolean copyForEach) {
        this.copyForEach = copyForEach;
    }

    public void setDocumentClassId(final long documentClassId) {
        this.documentClassId = documentClassId;
    }

}
