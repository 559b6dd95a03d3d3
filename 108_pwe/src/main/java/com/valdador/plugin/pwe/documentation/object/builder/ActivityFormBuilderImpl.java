/*
 * Builds the documentation model of one activity's form from the activity's XPDL extended
 * attributes. Each attribute is routed by name to a dedicated builder that turns its value into
 * form variables, auto-updates, variable sets or one of several button kinds. The ACTIONS
 * attribute is only kept during the loop and is parsed afterwards into form actions grouped by
 * target. Once every attribute has been read, a default accept button is added if none was
 * configured. Join steps then attach auto-updates and DT buttons to matching variables and sets,
 * and hand each form action to the variable, variable set, button or whole form it targets.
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

/**
 * Spring bean whose collaborators are field-injected; each delegate builder parses one kind of
 * extended attribute value.
 */
@Component
public class ActivityFormBuilderImpl implements ActivityFormBuilder {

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
     * All lists are filled first and joined later, because a join needs both sides complete. If
     * the activity has no extended attributes, every list stays empty apart from the default
     * accept button, and the action map stays empty.
     */
    @Override
    public ActivityForm build(WorkflowProcess process, Activity activity){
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
        if(!extAttrs.isEmpty()) {
            // One-row name/value table handed to the action reader. It starts as a pair of
            // placeholder strings and is replaced only when an ACTIONS attribute is met.
            String[][] actionsExtendedAttribute = initializeActionsExtendedAttribute();
            for (int i = 0; i < extAttrs.size(); i++) {
                ExtendedAttribute extAttr = (ExtendedAttribute) extAttrs.get(i);
                String extAttrName = extAttr.getName();
                String extAttrValue = extAttr.getVValue();
                // Enum constants that have no case here leave the attribute without effect on the
                // form.
                switch (ActivityExtendedAttributeName.getByName(extAttrName)) {
                    case VariableToProcess_VIEW: {
                        formVariables.add(buildVariableToProcessViewDefinition(process, extAttrValue));
                        break;
                    }
                    case VariableToProcess_UPDATE: {
                        formVariables.add(buildVariableToProcessUpdateDefinition(process, extAttrValue));
                        break;
                    }
                    case VariableToProcess_HIDDEN: {
                        formVariables.add(buildVariableToProcessHiddenDefinition(process, extAttrValue));
                        break;
                    }
                    case AUTO_UPDATE: {
                        // One AUTO_UPDATE value can yield several auto-updates, hence addAll
                        // rather than add.
                        autoUpdates.addAll(buildAutoUpdatesList(extAttrValue));
                        break;
                    }
                    case VARIABLE_SET_VIEW: {
                        variableSets.add(buildVariableSetToView(process, extAttrValue));
                        break;
                    }
                    case VARIABLE_SET: {
                        variableSets.add(buildVariableSetToUpdate(process, extAttrValue));
                        break;
                    }
                    case DT_BUTTON: {
                        dtButtons.add(buildDtButton(extAttrValue));
                        break;
                    }
                    // Links and action buttons share the same builder and end up in the same
                    // formButtons list.
                    case HTTP_LINK:
                    case ACTIONBUTTON: {
                        formButtons.add(buildFormButton(extAttrValue));
                        break;
                    }
                    case ACTION_ACCEPT_BUTTON: {
                        acceptButtons.add(buildAcceptButton(extAttrValue));
                        break;
                    }
                    case GENERATE_PDF_BUTTON: {
                        generatePdfButtons.add(buildGeneratePdfButton(extAttrValue));
                        break;
                    }
                    case ADD_FILE_BUTTON: {
                        addFileButtons.add(buildAddFileButton(extAttrValue));
                        break;
                    }
                    case BARCODE_PRINT: {
                        barcodePrintButtons.add(buildBarcodePrintButton(extAttrValue));
                        break;
                    }
                    case ACTIONS: {
                        // Each ACTIONS attribute overwrites row 0, so if an activity has several,
                        // only the last one is parsed.
                        actionsExtendedAttribute[0] = new String[]{extAttrName, extAttrValue};
                        break;
                    }
                }
            }
            // Runs once after the loop, on whichever ACTIONS row was kept.
            formActionsMap = buildFormActionsMap(actionsExtendedAttribute);
        }
        // Applies both when no ACTION_ACCEPT_BUTTON attribute exists and when the activity has no
        // extended attributes at all, so accept buttons are never left empty.
        if(CollectionUtils.isEmpty(acceptButtons)) {
            acceptButtons.add(buildDefaultAcceptButton());
        }
        joinAutoUpdatesAndFormVariables(formVariables, autoUpdates);
        // Auto-updates and form actions fill different properties of a form variable, so the two
        // variable joins do not overwrite each other.
        joinFormActionsAndFormVariables(formVariables, formActionsMap);
        joinDtButtonsAndVariableSets(variableSets, dtButtons);
        joinFormActionsAndVariableSets(variableSets, formActionsMap);
        joinFormActionsAndButtons(formButtons, formActionsMap);
        // Runs after the default accept button is added, so that button also receives any actions
        // targeting its action name.
        joinFormActionsAndButtons(acceptButtons, formActionsMap);
        joinFormActionsAndButtons(generatePdfButtons, formActionsMap);
        joinFormActionsAndButtons(addFileButtons, formActionsMap);
        joinFormActionsAndButtons(barcodePrintButtons, formActionsMap);
        activityForm.setFormVariables(formVariables);
        activityForm.setVariableSets(variableSets);
        activityForm.setFormButtons(formButtons);
        activityForm.setAcceptButtons(acceptButtons);
        activityForm.setGeneratePdfButtons(generatePdfButtons);
        activityForm.setAddFileButtons(addFileButtons);
        activityForm.setBarcodePrintButtons(barcodePrintButtons);
        // Actions whose target is the form itself rather than a single element.
        activityForm.setFormActions(buildFormFormActions(formActionsMap));
        return activityForm;
    }

    /**
     * A 1x2 table, matching the shape the action reader takes; only row 0 is ever used.
     */
    private String[][] initializeActionsExtendedAttribute() {
        String[][] table = new String[1][2];
        table[0] = new String[]{"", ""};
        return table;
    }

    //Buildery
    private FormVariable buildVariableToProcessViewDefinition(WorkflowProcess process, String extAttrValue){
        // Each wrapper below forwards the raw attribute value, plus the process where variables
        // must be resolved, to the matching injected builder.
        return formVariableBuilder.buildVariableToProcessView(process, extAttrValue);
    }

    private FormVariable buildVariableToProcessUpdateDefinition(WorkflowProcess process, String extAttrValue) {
        return formVariableBuilder.buildVariableToProcessUpdate(process, extAttrValue);
    }

    private FormVariable buildVariableToProcessHiddenDefinition(WorkflowProcess process, String extAttrValue) {
        return formVariableBuilder.buildVariableToProcessHidden(process, extAttrValue);
    }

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
     * ActionReader is looked up from the Spring context on each call rather than injected.
     * Declarations read from the table become form actions, which are grouped by their target.
     * Several actions with the same target land in one list in declaration order.
     */
    private MapOfLists<ActionTarget, FormAction> buildFormActionsMap(String[][] extAttrs) {
        MapOfLists<ActionTarget, FormAction> formActionsMap = new MapOfLists<>();
        ActionReader actionReader = SpringContext.getBean(ActionReader.class);
        List<ActionDeclaration> actionDeclarations = actionReader.readFromExtendedAttributes(extAttrs);
        List<FormAction> formActions = buildFormActions(actionDeclarations);
        for (FormAction formAction : formActions) {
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

    //Join
    private void joinAutoUpdatesAndFormVariables(List<FormVariable> formVariables, List<AutoUpdate> autoUpdates){
        // Each auto-update is attached only to the first form variable whose id equals its action
        // source; the inner break stops the search there. StringUtils.equals also treats two nulls
        // as equal. For example, an auto-update with source "x" and variables with ids "a" and "x"
        // goes to "x". An auto-update with no matching variable is dropped.
        for(AutoUpdate autoUpdate : autoUpdates){
            for(FormVariable formVariable : formVariables){
                if(StringUtils.equals(autoUpdate.getActionSource(), formVariable.getId())){
                    addAutoUpdateToFormVariable(formVariable, autoUpdate);
                    break;
                }
            }
        }
    }

    /**
     * Appends to an existing non-empty list. A null or empty list is replaced by a new one-element
     * list, so the variable's list need not be created beforehand.
     */
    private void addAutoUpdateToFormVariable(FormVariable formVariable, AutoUpdate autoUpdate){
        if(CollectionUtils.isNotEmpty(formVariable.getAutoUpdates())){
            formVariable.getAutoUpdates().add(autoUpdate);
        } else {
            formVariable.setAutoUpdates(initAutoUpdates(autoUpdate));
        }
    }

    private List<AutoUpdate> initAutoUpdates(AutoUpdate autoUpdate){
        List<AutoUpdate> autoUpdates = new ArrayList<>();
        autoUpdates.add(autoUpdate);
        return autoUpdates;
    }

    /**
     * Looks up actions by a variable target built from the variable id and sets the result on the
     * variable, replacing whatever list it held before.
     */
    private void joinFormActionsAndFormVariables(List<FormVariable> formVariables,
                                                 MapOfLists<ActionTarget, FormAction> formActionsMap) {
        for (FormVariable formVariable : formVariables) {
            ActionTarget actionTarget = ActionTarget.variable(formVariable.getId());
            formVariable.setFormActions(formActionsMap.get(actionTarget));
        }
    }

    /**
     * DT buttons are matched on the set's columnsId, whereas the action join below keys on the
     * set's id. A button goes to the first matching set only, and a button matching no set is
     * dropped.
     */
    private void joinDtButtonsAndVariableSets(List<VariableSet> variableSets, List<DtButton> dtButtons) {
        for (DtButton dtButton : dtButtons) {
            for (VariableSet variableSet : variableSets) {
                if (StringUtils.equals(dtButton.getVariableSetId(), variableSet.getColumnsId())) {
                    addDtButtonToVariableSet(variableSet, dtButton);
                    break;
                }
            }
        }
    }

    /**
     * Same append-or-create rule as for auto-updates: a null or empty list becomes a fresh
     * one-element list.
     */
    private void addDtButtonToVariableSet(VariableSet variableSet, DtButton dtButton) {
        if (CollectionUtils.isNotEmpty(variableSet.getDtButtons())) {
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
     * Sets each variable set's actions from the map under a variable-set target keyed by the set
     * id, replacing any earlier list.
     */
    private void joinFormActionsAndVariableSets(List<VariableSet> variableSets,
                                                MapOfLists<ActionTarget, FormAction> formActionsMap) {
        for (VariableSet variableSet : variableSets) {
            ActionTarget actionTarget = ActionTarget.variableSet(variableSet.getId());
            variableSet.setFormActions(formActionsMap.get(actionTarget));
        }
    }

    /**
     * Shared by every button kind through the Button supertype. The lookup key is the button's
     * action name, so buttons sharing an action name receive the same actions.
     */
    private void joinFormActionsAndButtons(List<? extends Button> buttons,
                                                  MapOfLists<ActionTarget, FormAction> formActionsMap) {
        for (Button button : buttons) {
            ActionTarget actionTarget = ActionTarget.button(button.getActionName());
            button.setFormActions(formActionsMap.get(actionTarget));
        }
    }

    /**
     * Form-wide actions are stored under the argument-free form target.
     */
    private List<FormAction> buildFormFormActions(MapOfLists<ActionTarget, FormAction> formActionsMap) {
        ActionTarget actionTarget = ActionTarget.form();
        return formActionsMap.get(actionTarget);
    }
}
