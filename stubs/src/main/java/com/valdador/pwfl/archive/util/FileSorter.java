// Stands in for the workflow server's orders of files attached to processes.
package com.valdador.pwfl.archive.util;

public enum FileSorter {
	/** Oldest attachment first. */
	ATTACH_TO_PROCESS_DATE_SORTER
}
