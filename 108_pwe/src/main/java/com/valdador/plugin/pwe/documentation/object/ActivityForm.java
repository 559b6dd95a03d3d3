/*
 * Groups everything a form carries into one data object: a separate list for each button kind,
 * plus form actions, form variables and variable sets. It only stores what its setters receive. No
 * field has a default, so every getter returns null until its setter runs. The setters keep the
 * caller's list reference, so later changes made through that list or through a getter's result
 * show up here.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

public class ActivityForm {

	private List<AcceptButton> acceptButtons;
	private List<AddFileButton> addFileButtons;
	private List<BarcodePrintButton> barcodePrintButtons;
	/**
	 * Form-level actions, separate from the formActions each Button carries for itself.
	 */
	private List<FormAction> formActions;
	private List<FormButton> formButtons;
	private List<FormVariable> formVariables;
	private List<GeneratePdfButton> generatePdfButtons;
	private List<VariableSet> variableSets;

	public List<AcceptButton> getAcceptButtons() {
		return acceptButtons;
	}

	public void setAcceptButtons(List<AcceptButton> acceptButtons) {
		this.acceptButtons = acceptButtons;
	}

	public List<AddFileButton> getAddFileButtons() {
		return addFileButtons;
	}

	public void setAddFileButtons(List<AddFileButton> addFileButtons) {
		this.addFileButtons = addFileButtons;
	}

	public List<BarcodePrintButton> getBarcodePrintButtons() {
		return barcodePrintButtons;
	}

	public void setBarcodePrintButtons(List<BarcodePrintButton> barcodePrintButtons) {
		this.barcodePrintButtons = barcodePrintButtons;
	}

	public List<FormAction> getFormActions() {
		return formActions;
	}

	public void setFormActions(List<FormAction> formActions) {
		this.formActions = formActions;
	}

	public List<FormButton> getFormButtons() {
		return formButtons;
	}

	public void setFormButtons(List<FormButton> formButtons) {
		this.formButtons = formButtons;
	}

	public List<FormVariable> getFormVariables() {
		return formVariables;
	}

	public void setFormVariables(List<FormVariable> formVariables) {
		this.formVariables = formVariables;
	}

	public List<GeneratePdfButton> getGeneratePdfButtons() {
		return generatePdfButtons;
	}

	public void setGeneratePdfButtons(List<GeneratePdfButton> generatePdfButtons) {
		this.generatePdfButtons = generatePdfButtons;
	}

	public List<VariableSet> getVariableSets() {
		return variableSets;
	}

	public void setVariableSets(List<VariableSet> variableSets) {
		this.variableSets = variableSets;
	}

}
