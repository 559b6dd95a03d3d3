// Stands in for the workflow server's document rights service.
package com.valdador.pwfl.security.rights;

public interface DocumentRightService {

	/**
	 * Whether the user may read the file: by the read right on its document class, or through a
	 * process the file is attached to, named by the process's key (ShaKey of its id).
	 */
	boolean hasRightsToReadFile(String userName, Long fileId, String processRightKey);

	/** Whether the user may read the file by the read right on its document class. */
	boolean hasRightsToReadFile(String userName, long fileId);
}
