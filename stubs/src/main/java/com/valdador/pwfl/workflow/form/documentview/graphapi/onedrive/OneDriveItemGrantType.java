// Stand-in for the workflow server's component API: the access a OneDrive grant gives.
package com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive;

public enum OneDriveItemGrantType {
    READ, WRITE
}
