/*
 * Pairs a tool's input and output parameter lists. Both start null, and each setter replaces the
 * whole list reference rather than merging entries.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

public class ToolParameters {

	private List<ToolParameter> inputParameters;
	private List<ToolParameter> outputParameters;
	
	public List<ToolParameter> getInputParameters() {
		return inputParameters;
	}
	
	public void setInputParameters(List<ToolParameter> inputParameters) {
		this.inputParameters = inputParameters;
	}
	
	public List<ToolParameter> getOutputParameters() {
		return outputParameters;
	}
	
	public void setOutputParameters(List<ToolParameter> outputParameters) {
		this.outputParameters = outputParameters;
	}

}
