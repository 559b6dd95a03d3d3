package com.valdador.plugin.framework.core.support;

import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.support.processor.PluginProcessor;

import java.util.List;

/**
 * Exception used to indicate that one of the invoked processors has thrown an
 * exception.
 */
public class PluginProcessorInvocationException extends PluginFrameworkException {

	/**
	 * Holds the list passed in by reference, so later changes made by the caller show through the
	 * getter.
	 */
	private List<PluginProcessor> invokedProcessors;

	public PluginProcessorInvocationException(List<PluginProcessor> invokedProcessors, Throwable cause) {
		super(cause);
		this.invokedProcessors = invokedProcessors;
	}

	public List<PluginProcessor> getInvokedProcessors() {
		return invokedProcessors;
	}

}
