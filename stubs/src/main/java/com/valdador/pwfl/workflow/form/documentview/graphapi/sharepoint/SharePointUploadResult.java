// Stand-in for the workflow server's component API: the outcome of uploading archive files to a SharePoint directory.
package com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint;

import java.util.List;

public record SharePointUploadResult(List<SharePointFile> successfulUploads, List<SharePointUploadFailure> failedUploads) {
}
