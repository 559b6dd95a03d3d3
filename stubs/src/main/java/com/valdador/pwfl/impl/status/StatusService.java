// Stands in for the workflow server's progress reporting of a running generation.
package com.valdador.pwfl.impl.status;

public interface StatusService {

	void sendStatusUpdate(String message);
}
