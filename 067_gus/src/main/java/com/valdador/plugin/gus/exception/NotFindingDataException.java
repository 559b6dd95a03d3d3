/*
 * Checked exception type extending ExecutionException, with no added members.
 */
package com.valdador.plugin.gus.exception;

import java.util.concurrent.ExecutionException;

public class NotFindingDataException extends ExecutionException {
	private static final long serialVersionUID = 666L;
}
