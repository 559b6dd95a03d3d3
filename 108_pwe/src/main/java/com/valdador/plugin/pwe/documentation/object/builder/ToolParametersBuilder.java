/*
 * Sorts a tool's actual parameters into input and output lists of ToolParameter. The direction
 * comes from the mode of the application's formal parameter at the same position. build pairs the
 * two parameter lists by index, and each actual parameter becomes a ToolParameter that holds only
 * its value as the id.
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
public class ToolParametersBuilder {

	public ToolParameters build(WorkflowProcess process, Application application, Tool tool) {
		ToolParameters parameters = new ToolParameters();
		List<ToolParameter> inputParameters = new ArrayList<>();
		List<ToolParameter> outputParameters = new ArrayList<>();
		FormalParameters formalParameters = application.getApplicationTypes().getFormalParameters();
		ActualParameters actualParameters = tool.getActualParameters();
		if (!actualParameters.isEmpty()) {
			// Actual and formal parameters are matched only by position, so the i-th actual
			// argument takes the mode of the i-th formal parameter of the application.
			for (int i=0; i<actualParameters.size(); i++) {
				ActualParameter actualParameter = (ActualParameter) actualParameters.get(i);
				FormalParameter formalParameter = (FormalParameter) formalParameters.get(i);
				// INOUT passes both checks and lands in both lists; a mode other than IN, OUT or
				// INOUT puts the parameter in neither list.
				if (isInputParameter(formalParameter)) {
					inputParameters.add(buildToolParameter(process, actualParameter));
				}
				if (isOutputParameter(formalParameter)) {
					outputParameters.add(buildToolParameter(process, actualParameter));
				}
			}
		}
		// Both lists are always set, and they are empty when the tool has no actual parameters.
		parameters.setInputParameters(inputParameters);
		parameters.setOutputParameters(outputParameters);
		return parameters;
	}
	
	private boolean isInputParameter(FormalParameter formalParameter) {
		String mode = formalParameter.getMode();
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
