// Stands in for the workflow server's directory monitor: a listener told of each document it uploads from a watched directory, before the document is stored.
package com.talrarex.directorymonitor.module;

import com.valdador.pwfl.archive.util.DocumentDefinition;

public interface DocumentUploadListener {

	void onDocumentUpload(DocumentDefinition definition);
}
