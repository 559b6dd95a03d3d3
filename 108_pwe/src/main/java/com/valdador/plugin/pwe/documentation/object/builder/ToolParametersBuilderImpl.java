/*
 * Sorts a tool's actual parameters into input and output lists. Each actual parameter is paired
 * with the application's formal parameter at the same position, and that formal parameter's mode
 * decides the list. Each resulting ToolParameter carries only the actual parameter's value, as its
 * id.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.ToolParameter;
import com.valdador.plugin.pwe.documentation.object.ToolParameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.ActualParameter;
import org.enhydra.shark.xpdl.elements.ActualParameters;
import org.enhydra.shark.xpdl.elements.Application;
import org.enhydra.shark.xpdl.elements.FormalParameter;
import org.enhydra.shark.xpdl.elements.FormalParameters;
import org.enhydra.shark.xpdl.elements.Tool;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class ToolParametersBuilderImpl implements ToolParametersBuilder {

	@Override
	public ToolParameters build(WorkflowProcess process, Application application, Tool tool) {
		ToolParameters parameters = new ToolParameters();
		
		List<ToolParameter> inputParameters = new ArrayList<>();
		List<ToolParameter> outputParameters = new ArrayList<>();
		
		FormalParameters formalParameters = application.getApplicationTypes().getFormalParameters();
		ActualParameters actualParameters = tool.getActualParameters();
		
		// With no actual parameters both lists stay empty but are still set, so callers receive
		// empty lists rather than null.
		if (!actualParameters.isEmpty()) {
			for (int i=0; i<actualParameters.size(); i++) {
				ActualParameter actualParameter = (ActualParameter) actualParameters.get(i);
				// Pairing is by index: the i-th actual parameter is matched with the i-th formal
				// parameter.
				FormalParameter formalParameter = (FormalParameter) formalParameters.get(i);

				if (isInputParameter(formalParameter)) {
					inputParameters.add(buildToolParameter(process, actualParameter));
				} 
				
				// This is not an else, so an INOUT parameter passes both checks and lands in both
				// lists as two separate ToolParameter objects.
				if (isOutputParameter(formalParameter)) {
					outputParameters.add(buildToolParameter(process, actualParameter));
				}
			}
		}
		
		parameters.setInputParameters(inputParameters);
		parameters.setOutputParameters(outputParameters);
		
		return parameters;
	}
	
	private boolean isInputParameter(FormalParameter formalParameter) {
		String mode = formalParameter.getMode();
		// The mode is compared exactly and null-safely. A null or any other mode, such as
		// lowercase "in", counts as neither input nor output.
		return StringUtils.equals(mode, "IN") || StringUtils.equals(mode, "INOUT");
	}
	
	private boolean isOutputParameter(FormalParameter formalParameter) {
		String mode = formalParameter.getMode();
		return StringUtils.equals(mode, "OUT") || StringUtils.equals(mode, "INOUT");
	}
	
	private ToolParameter buildToolParameter(WorkflowProcess process, ActualParameter actualParameter) {
		ToolParameter parameter = new ToolParameter();
		parameter.setId(actualParameter.toValue());
		
		return parameter;
	}
	
}
