// Stand-in for the workflow server's component API: the form a SharePoint file is downloaded in.
package com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint;

public enum SharePointFileType {
    ORIGINAL, PDF
}
