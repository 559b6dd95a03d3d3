// Stand-in for the workflow server's component API: the access a Google Drive grant gives.
package com.valdador.pwfl.workflow.form.documentview.google.drive;

public enum GoogleDriveFileGrantType {
    READER, COMMENTER, WRITER
}
