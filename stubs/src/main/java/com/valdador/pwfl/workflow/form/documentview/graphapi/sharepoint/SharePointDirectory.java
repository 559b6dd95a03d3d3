// Stand-in for the workflow server's component API: a SharePoint directory with its subdirectories and files.
package com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint;

import java.util.List;

public record SharePointDirectory(String id, String url, String name, List<SharePointDirectory> directories, List<SharePointFile> files) {
}
