// Stands in for the workflow server's base of hooks run when an archived file is read; by default the file passes unchanged.
package com.valdador.pwfl.workflow.support;

public abstract class ReadFileHookAdapter {

	public OpenedFileContext execute(OpenedFileContext fileContext) {
		return fileContext;
	}
}
