/*
 * Builds the documentation view of one XPDL activity's form from the activity's extended
 * attributes. `build` walks the attributes once and, by attribute name, hands each value to an
 * injected builder that yields form variables, auto updates, variable sets or one of several
 * button kinds. The single ACTIONS attribute is only stored during the walk. Afterwards it is read
 * into form actions grouped by `ActionTarget`. Join steps then attach auto updates and data table
 * buttons by matching ids, and give each variable, variable set and button the actions aimed at
 * it. Actions targeting the form itself end up on the `ActivityForm`.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.ActivityExtendedAttributeName;
import com.valdador.plugin.pwe.documentation.object.AcceptButton;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.AddFileButton;
import com.valdador.plugin.pwe.documentation.object.AutoUpdate;
import com.valdador.plugin.pwe.documentation.object.BarcodePrintButton;
import com.valdador.plugin.pwe.documentation.object.Button;
import com.valdador.plugin.pwe.documentation.object.DtButton;
import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.object.FormButton;
import com.valdador.plugin.pwe.documentation.object.FormVariable;
import com.valdador.plugin.pwe.documentation.object.GeneratePdfButton;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.util.MapOfLists;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.form.action.ActionTarget;
import com.valdador.pwfl.workflow.form.action.declaration.ActionDeclaration;
import com.valdador.pwfl.workflow.form.action.declaration.ActionReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttribute;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivityFormBuilder {
	
	/**
	 * Each collaborator below is injected by Spring and turns one attribute value, plus the
	 * process where needed, into a documentation object.
	 */
	@Autowired
	private FormVariableBuilder formVariableBuilder;
	
	@Autowired
	private AutoUpdateBuilder autoUpdateBuilder;
	
	@Autowired
	private VariableSetBuilder variableSetBuilder;
	
	@Autowired
	private DtButtonBuilder dtButtonBuilder;
	
	@Autowired
	private FormButtonBuilder formButtonBuilder;
	
	@Autowired
	private AcceptButtonBuilder acceptButtonBuilder;
	
	@Autowired
	private GeneratePdfButtonBuilder generatePdfButtonBuilder;
	
	@Autowired
	private AddFileButtonBuilder addFileButtonBuilder;
	
	@Autowired
	private BarcodePrintButtonBuilder barcodePrintButtonBuilder;
	
	@Autowired
	private IntegrationComponentBuilder integrationComponentBuilder;
	
	/**
	 * Auto updates and data table buttons are never set on the form directly. They reach it only
	 * through the form variables and variable sets they are joined to, so one whose id matches
	 * nothing is dropped.
	 */
	public ActivityForm build(WorkflowProcess process, Activity activity) {
		ActivityForm activityForm = new ActivityForm();
		
		List<FormVariable> formVariables = new ArrayList<>();
		List<AutoUpdate> autoUpdates = new ArrayList<>();
		List<VariableSet> variableSets = new ArrayList<>();
		List<DtButton> dtButtons = new ArrayList<>();
		List<FormButton> formButtons = new ArrayList<>();
		List<AcceptButton> acceptButtons = new ArrayList<>();
		List<GeneratePdfButton> generatePdfButtons = new ArrayList<>();
		List<AddFileButton> addFileButtons = new ArrayList<>();
		List<BarcodePrintButton> barcodePrintButtons = new ArrayList<>();
		MapOfLists<ActionTarget, FormAction> formActionsMap = new MapOfLists<>();
		
		ExtendedAttributes extAttrs = activity.getExtendedAttributes();
		// With no attributes, every list stays empty and `formActionsMap` stays the fresh empty
		// map, so the join steps below still run against empty data.
		if(!extAttrs.isEmpty()) {
			
			// A one-row name/value table that the ACTIONS case overwrites. If several ACTIONS
			// attributes occur, only the last one is kept.
			String[][] actionsExtendedAttribute = initializeActionsExtendedAttribute();
			
			for(int i=0; i<extAttrs.size(); i++) {
				ExtendedAttribute extAttr = (ExtendedAttribute)extAttrs.get(i);
				
				String extAttrName = extAttr.getName();
				String extAttrValue = extAttr.getVValue();
				
				// Attribute names whose constant is not listed among these cases are ignored.
				switch(ActivityExtendedAttributeName.getByName(extAttrName)) {
					case VariableToProcess_VIEW:
						formVariables.add(buildVariableToProcessViewDefinition(process, extAttrValue));
						break;
					case VariableToProcess_UPDATE:
						formVariables.add(buildVariableToProcessUpdateDefinition(process, extAttrValue));
						break;
					case VariableToProcess_HIDDEN:
						formVariables.add(buildVariableToProcessHiddenDefinition(process, extAttrValue));
						break;
					case AUTO_UPDATE:
						// One auto update attribute can describe several entries, hence `addAll`
						// rather than `add`.
						autoUpdates.addAll(buildAutoUpdatesList(extAttrValue));
						break;
					case VARIABLE_SET_VIEW:
						variableSets.add(buildVariableSetToView(process, extAttrValue));
						break;
					case VARIABLE_SET:
						variableSets.add(buildVariableSetToUpdate(process, extAttrValue));
						break;
					case DT_BUTTON:
						dtButtons.add(buildDtButton(extAttrValue));
						break;
					// HTTP links and action buttons are both documented as plain form buttons.
					case HTTP_LINK:
					case ACTIONBUTTON:
						formButtons.add(buildFormButton(extAttrValue));
						break;
					case ACTION_ACCEPT_BUTTON:
						acceptButtons.add(buildAcceptButton(extAttrValue));
						break;
					case GENERATE_PDF_BUTTON:
						generatePdfButtons.add(buildGeneratePdfButton(extAttrValue));
						break;
					case ADD_FILE_BUTTON:
						addFileButtons.add(buildAddFileButton(extAttrValue));
						break;
					case BARCODE_PRINT:
						barcodePrintButtons.add(buildBarcodePrintButton(extAttrValue));
						break;
					case ACTIONS:
						actionsExtendedAttribute[0] = new String[]{extAttrName, extAttrValue};
						break;
				}
			}
			
			// Actions are parsed only after the loop, so the ACTIONS attribute may sit anywhere
			// among the attributes.
			formActionsMap = buildFormActionsMap(actionsExtendedAttribute);
		}
		
		// The default accept button is added before the joins, so it also receives any actions
		// registered for its action name.
		if(CollectionUtils.isEmpty(acceptButtons)) {
			acceptButtons.add(buildDefaultAcceptButton());
		}
		
		// Join data
		joinAutoUpdatesAndFormVariables(formVariables, autoUpdates);
		joinFormActionsAndFormVariables(formVariables, formActionsMap);
		joinDtButtonsAndVariableSets(variableSets, dtButtons);
		joinFormActionsAndVariableSets(variableSets, formActionsMap);
		joinFormActionsAndButtons(formButtons, formActionsMap);
		joinFormActionsAndButtons(acceptButtons, formActionsMap);
		joinFormActionsAndButtons(generatePdfButtons, formActionsMap);
		joinFormActionsAndButtons(addFileButtons, formActionsMap);
		joinFormActionsAndButtons(barcodePrintButtons, formActionsMap);
		
		// Put data into activity form
		activityForm.setFormVariables(formVariables);
		activityForm.setVariableSets(variableSets);
		activityForm.setFormButtons(formButtons);
		activityForm.setAcceptButtons(acceptButtons);
		activityForm.setGeneratePdfButtons(generatePdfButtons);
		activityForm.setAddFileButtons(addFileButtons);
		activityForm.setBarcodePrintButtons(barcodePrintButtons);
		// Only actions whose target is the form itself are stored at form level; the rest live on
		// the variables, sets and buttons they target.
		activityForm.setFormActions(buildFormFormActions(formActionsMap));
		
		return activityForm;
	}

	/**
	 * Gives `ActionReader` the two-dimensional name/value shape it reads, even when the activity
	 * declares no ACTIONS attribute.
	 */
	private String[][] initializeActionsExtendedAttribute() {
		String[][] table = new String[1][2];
		table[0] = new String[]{"", ""};
		return table;
	}

	/**
	 * This and the following private methods are one-line delegations to the matching injected
	 * builder, keeping the switch in `build` readable.
	 */
	private FormVariable buildVariableToProcessViewDefinition(WorkflowProcess process, String extAttrValue) {
		return formVariableBuilder.buildVariableToProcessView(process, extAttrValue);
	}

	private FormVariable buildVariableToProcessUpdateDefinition(WorkflowProcess process, String extAttrValue) {
		return formVariableBuilder.buildVariableToProcessUpdate(process, extAttrValue);
	}

	private FormVariable buildVariableToProcessHiddenDefinition(WorkflowProcess process, String extAttrValue) {
		return formVariableBuilder.buildVariableToProcessHidden(process, extAttrValue);
	}

	/**
	 * Returns a list because a single attribute value can yield several auto updates.
	 */
	private List<AutoUpdate> buildAutoUpdatesList(String extAttrValue) {
		return autoUpdateBuilder.build(extAttrValue);
	}

	private VariableSet buildVariableSetToView(WorkflowProcess process, String extAttrValue) {
		return variableSetBuilder.buildToView(process, extAttrValue);
	}

	private VariableSet buildVariableSetToUpdate(WorkflowProcess process, String extAttrValue) {
		return variableSetBuilder.buildToUpdate(process, extAttrValue);
	}
	
	private DtButton buildDtButton(String extAttrValue) {
		return dtButtonBuilder.build(extAttrValue);
	}
	
	private FormButton buildFormButton(String extAttrValue) {
		return formButtonBuilder.build(extAttrValue);
	}
	
	private AcceptButton buildAcceptButton(String extAttrValue) {
		return acceptButtonBuilder.build(extAttrValue);
	}
	
	private GeneratePdfButton buildGeneratePdfButton(String extAttrValue) {
		return generatePdfButtonBuilder.build(extAttrValue);
	}
	
	private AddFileButton buildAddFileButton(String extAttrValue) {
		return addFileButtonBuilder.build(extAttrValue);
	}
	
	private BarcodePrintButton buildBarcodePrintButton(String extAttrValue) {
		return barcodePrintButtonBuilder.build(extAttrValue);
	}
	
	/**
	 * Parses the stored ACTIONS row into declarations, converts them to `FormAction` objects, and
	 * files each one under its own target. Actions sharing a target land in the same list in
	 * declaration order.
	 */
	private MapOfLists<ActionTarget, FormAction> buildFormActionsMap(String[][] extAttrs) {
		MapOfLists<ActionTarget, FormAction> formActionsMap = new MapOfLists<>();
		
		// `ActionReader` is looked up from the static Spring context on each call instead of being
		// injected like the other collaborators.
		ActionReader actionReader = (ActionReader) SpringContext.getBean(ActionReader.class);
		List<ActionDeclaration> actionDeclarations = actionReader.readFromExtendedAttributes(extAttrs);
		List<FormAction> formActions = buildFormActions(actionDeclarations);
		for(FormAction formAction : formActions) {
			formActionsMap.addValueToList(formAction.getTarget(), formAction);
		}
		
		return formActionsMap;
	}
	
	private List<FormAction> buildFormActions(List<ActionDeclaration> actionDeclarations) {
		return integrationComponentBuilder.buildFormActions(actionDeclarations);
	}
	
	private AcceptButton buildDefaultAcceptButton() {
		return acceptButtonBuilder.buildDefault();
	}

	/**
	 * Each auto update goes to the first form variable whose id equals its action source. The
	 * `break` stops after that match. For example, a source "x" with variables "a", "x", "x"
	 * attaches only to the first "x". `StringUtils.equals` treats two nulls as equal, so a null
	 * source matches a null id.
	 */
	private void joinAutoUpdatesAndFormVariables(List<FormVariable> formVariables, List<AutoUpdate> autoUpdates) {
		for(AutoUpdate autoUpdate : autoUpdates) {
			for(FormVariable formVariable : formVariables) {
				if(StringUtils.equals(autoUpdate.getActionSource(), formVariable.getId())) {
					addAutoUpdateToFormVariable(formVariable, autoUpdate);
					break;
				}
			}
		}
	}
	
	/**
	 * A null or empty list is replaced by a new one-element list. A non-empty list is appended to
	 * in place, so the variable must hold a mutable list.
	 */
	private void addAutoUpdateToFormVariable(FormVariable formVariable, AutoUpdate autoUpdate) {
		if(CollectionUtils.isNotEmpty(formVariable.getAutoUpdates())) {
			formVariable.getAutoUpdates().add(autoUpdate);
		} else {
			formVariable.setAutoUpdates(initAutoUpdates(autoUpdate));
		}
	}
	
	private List<AutoUpdate> initAutoUpdates(AutoUpdate autoUpdate) {
		List<AutoUpdate> autoUpdates = new ArrayList<>();
		autoUpdates.add(autoUpdate);
		return autoUpdates;
	}

	/**
	 * Every variable's action list is overwritten with the map's entry for `variable(id)`,
	 * whatever it held before.
	 */
	private void joinFormActionsAndFormVariables(List<FormVariable> formVariables, MapOfLists<ActionTarget, FormAction> formActionsMap) {
		for(FormVariable formVariable : formVariables) {
			ActionTarget actionTarget = ActionTarget.variable(formVariable.getId());
			formVariable.setFormActions(formActionsMap.get(actionTarget));
		}
	}
	
	/**
	 * Data table buttons are matched against the set's `columnsId`, not its `id`. Only the first
	 * matching set receives the button; unmatched buttons are lost.
	 */
	private void joinDtButtonsAndVariableSets(List<VariableSet> variableSets, List<DtButton> dtButtons) {
		for(DtButton dtButton : dtButtons) {
			for(VariableSet variableSet : variableSets) {
				if(StringUtils.equals(dtButton.getVariableSetId(), variableSet.getColumnsId())) {
					addDtButtonToVariableSet(variableSet, dtButton);
					break;
				}
			}
		}
	}
	
	/**
	 * Same rule as `addAutoUpdateToFormVariable`: start a fresh list when empty, otherwise append
	 * in place.
	 */
	private void addDtButtonToVariableSet(VariableSet variableSet, DtButton dtButton) {
		if(CollectionUtils.isNotEmpty(variableSet.getDtButtons())) {
			variableSet.getDtButtons().add(dtButton);
		} else {
			variableSet.setDtButtons(initDtButtons(dtButton));
		}
	}
	
	private List<DtButton> initDtButtons(DtButton dtButton) {
		List<DtButton> dtButtons = new ArrayList<>();
		dtButtons.add(dtButton);
		return dtButtons;
	}
	
	/**
	 * Unlike the data table button join, action lookup uses the variable set's `getId`.
	 */
	private void joinFormActionsAndVariableSets(List<VariableSet> variableSets, MapOfLists<ActionTarget, FormAction> formActionsMap) {
		for(VariableSet variableSet : variableSets) {
			ActionTarget actionTarget = ActionTarget.variableSet(variableSet.getId());
			variableSet.setFormActions(formActionsMap.get(actionTarget));
		}
	}
	
	/**
	 * The wildcard lets one method serve every button subtype; actions are keyed by the button's
	 * action name.
	 */
	private void joinFormActionsAndButtons(List<? extends Button> buttons, MapOfLists<ActionTarget, FormAction> formActionsMap) {
		for(Button button : buttons) {
			ActionTarget actionTarget = ActionTarget.button(button.getActionName());
			button.setFormActions(formActionsMap.get(actionTarget));
		}
	}
	
	private List<FormAction> buildFormFormActions(MapOfLists<ActionTarget, FormAction> formActionsMap) {
		ActionTarget actionTarget = ActionTarget.form();
		return formActionsMap.get(actionTarget);
	}

}
