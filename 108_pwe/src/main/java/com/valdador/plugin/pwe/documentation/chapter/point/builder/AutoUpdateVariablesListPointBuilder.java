/*
 * Contract for building a titled numbered list of workflow variables from their ids within a
 * process.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.NumberedPoints;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public interface AutoUpdateVariablesListPointBuilder {
	
	NumberedPoints build(WorkflowProcess workflowProcess, String titleKey, List<String> variableIds);
	
}
