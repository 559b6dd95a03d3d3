// Stands in for the workflow server's hook run when an archived file is downloaded.
package com.valdador.pwfl.workflow.support;

public interface DownloadFileHook {

	OpenedFileContext execute(OpenedFileContext fileContext);
}
