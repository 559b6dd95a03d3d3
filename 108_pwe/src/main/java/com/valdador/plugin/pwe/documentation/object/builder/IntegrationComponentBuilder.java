/*
 * Turns the action declarations attached to a form into FormAction documentation objects.
 * buildFormActions resolves each declaration's id against the WorkflowComponentRegistry.
 * buildFormAction then merges the registered definition (name, parameter definitions, context
 * variables) with the declaration (condition, target, declared parameter values), and hands the
 * parameter merge to IntegrationComponentParameterBuilder.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.object.IntegrationComponentParameter;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.component.WorkflowComponentRegistry;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.form.action.ActionDefinition;
import com.valdador.pwfl.workflow.form.action.declaration.ActionDeclaration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegrationComponentBuilder {

	@Autowired
	private IntegrationComponentParameterBuilder integrationComponentParameterBuilder;

	public List<FormAction> buildFormActions(List<ActionDeclaration> actionDeclarations) {
		List<FormAction> formActions = new ArrayList<FormAction>();
		// A null or empty declaration list returns an empty list without touching the registry.
		if (CollectionUtils.isNotEmpty(actionDeclarations)) {
			// The registry bean is fetched once per call, not once per declaration.
			WorkflowComponentRegistry workflowComponentRegistry = SpringContext.getBean(WorkflowComponentRegistry.class);
			for (ActionDeclaration actionDeclaration : actionDeclarations) {
				ActionDefinition actionDefinition = workflowComponentRegistry.getAction(actionDeclaration.getId());
				// Declarations whose id has no registered action are skipped, so the result can be
				// shorter than the input while keeping its order.
				if (actionDefinition != null) {
					formActions.add(buildFormAction(actionDefinition, actionDeclaration));
				}
			}
		}
		return formActions;
	}

	public FormAction buildFormAction(ActionDefinition actionDefinition, ActionDeclaration actionDeclaration) {
		FormAction integrationComponent = new FormAction();
		integrationComponent.setName(actionDefinition.getName());
		integrationComponent.setCondition(actionDeclaration.getCondition());
		integrationComponent.setTarget(actionDeclaration.getTarget());
		// The definition's list drives the parameters, so declared values for ids that the
		// definition does not list are not shown.
		integrationComponent.setParameters(buildParameters(actionDefinition.getParameters(), actionDeclaration.getParameters()));
		integrationComponent.setContextVariables(actionDefinition.getContextVariables());
		return integrationComponent;
	}

	private List<IntegrationComponentParameter> buildParameters(List<ParameterDefinition<?>> parameterDefinitions, Map<String, ParameterDeclaration> parameterDeclarations) {
		return integrationComponentParameterBuilder.build(parameterDefinitions, parameterDeclarations);
	}

}
