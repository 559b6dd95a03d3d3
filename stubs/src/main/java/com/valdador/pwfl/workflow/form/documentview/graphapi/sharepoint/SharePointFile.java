// Stand-in for the workflow server's component API: a file in a SharePoint directory.
package com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint;

import java.time.OffsetDateTime;

public record SharePointFile(String id, String url, String fileName, OffsetDateTime lastModifiedDateTime, String lastModifiedByUser) {
}
