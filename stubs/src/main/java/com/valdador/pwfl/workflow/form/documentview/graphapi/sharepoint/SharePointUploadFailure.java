// Stand-in for the workflow server's component API: an archive file that could not be uploaded to SharePoint, and why.
package com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint;

public record SharePointUploadFailure(Long fileId, String reason) {
}
