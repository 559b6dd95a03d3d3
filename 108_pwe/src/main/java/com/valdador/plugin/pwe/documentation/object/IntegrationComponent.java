/*
 * Abstract base giving integration components a name, a condition declaration, a list of context
 * variables and a list of parameters. It only stores what its setters receive. Every getter
 * returns null until its setter runs, and lists are held by reference, so changes made through a
 * returned list show up in the component.
 */
package com.valdador.plugin.pwe.documentation.object;

import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.declaration.ConditionDeclaration;

import java.util.List;

public abstract class IntegrationComponent {

	private ConditionDeclaration condition;
	/**
	 * The wildcard lets one list hold context variables of different value types.
	 */
	private List<ContextVariable<?>> contextVariables;
	private String name;
	private List<IntegrationComponentParameter> parameters;

	public ConditionDeclaration getCondition() {
		return condition;
	}

	public void setCondition(ConditionDeclaration condition) {
		this.condition = condition;
	}

	public List<ContextVariable<?>> getContextVariables() {
		return contextVariables;
	}

	public void setContextVariables(List<ContextVariable<?>> contextVariables) {
		this.contextVariables = contextVariables;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<IntegrationComponentParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<IntegrationComponentParameter> parameters) {
		this.parameters = parameters;
	}

}
