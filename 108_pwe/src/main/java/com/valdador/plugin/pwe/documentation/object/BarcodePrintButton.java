/*
 * Button description that adds only a label variable name to what Button holds.
 */
package com.valdador.plugin.pwe.documentation.object;

public class BarcodePrintButton extends Button {

	private String labelVariable;

	public String getLabelVariable() {
		return labelVariable;
	}

	public void setLabelVariable(String labelVariable) {
		this.labelVariable = labelVariable;
	}

}
