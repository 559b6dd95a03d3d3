// Stand-in for the workflow server's component API: a downloaded SharePoint file (name, content, last change).
package com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint;

import java.io.InputStream;
import java.time.OffsetDateTime;

public record SharePointFileContent(String fileName, InputStream inputStream, OffsetDateTime lastModifiedDateTime, String lastModifiedByUser) {
}
