// Stands in for the workflow server's form of an operation panel's element: its panel, name, kind (type and parameters), place and whether it counts.
package com.talrarex.struts.form.operationPanel;

import org.apache.struts.action.ActionForm;

public class OperationPanelParametersForm extends ActionForm {

	private String panelId;
	private String name;
	private String type;
	private String typeParameter;
	private String typeParameterName;
	private Integer position;
	private Boolean isCounted;

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** "type|parameters". */
	public String getTypeParameter() {
		return typeParameter;
	}

	public void setTypeParameter(String typeParameter) {
		this.typeParameter = typeParameter;
	}

	public String getTypeParameterName() {
		return typeParameterName;
	}

	public void setTypeParameterName(String typeParameterName) {
		this.typeParameterName = typeParameterName;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Boolean getIsCounted() {
		return isCounted;
	}

	public void setIsCounted(Boolean isCounted) {
		this.isCounted = isCounted;
	}
}
