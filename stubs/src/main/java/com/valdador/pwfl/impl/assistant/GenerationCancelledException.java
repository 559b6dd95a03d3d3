// Stands in for the workflow server's signal that a generation was cancelled.
package com.valdador.pwfl.impl.assistant;

public class GenerationCancelledException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GenerationCancelledException() {
		super("The generation was cancelled");
	}
}
