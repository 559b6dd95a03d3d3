/*
 * Writes the documentation section listing the form variables of an activity that a user can edit.
 * build filters the form's variables down to the editable ones, adds the section title, then for
 * each variable adds a name point followed by an optional description point and an optional
 * auto-update block, and ends each variable with a new line. All writes except the removal and the
 * new lines go through the injected SubchapterBuilder via the buildPoint overloads, so the tab
 * levels passed there set the nesting of the output. Names come from the workflow process and
 * descriptions from the activity specification, both matched by variable id.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.NumberedPoints;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.AutoUpdate;
import com.valdador.plugin.pwe.documentation.object.FormVariable;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.FormVariableSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityEditableFormVariablesPointBuilder")
public class ActivityEditableFormVariablesPointBuilderImpl implements ActivityPointBuilder {
	
	// constants -------------------------------------------------------------

	private static final String POINT_TITLE = "pwe.documentation.point.title.editableformvariables";

	/**
	 * The remaining keys label the sub-points under each variable; the auto-update ones head the
	 * nested block and its four entries.
	 */
	private static final String DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.variabledescription";

	private static final String AUTO_UPDATE_POINT_TITLE = "pwe.documentation.point.title.autoupdate";

	private static final String AUTO_UPDATE_EVENT_TYPE_POINT_TITLE = "pwe.documentation.point.title.eventtype";

	private static final String AUTO_UPDATE_ACTION_POINT_TITLE = "pwe.documentation.point.title.action";

	private static final String AUTO_UPDATE_DATA_SOURCES_POINT_TITLE = "pwe.documentation.point.title.datasources";

	private static final String AUTO_UPDATE_DESTINATION_VARIABLES_POINT_TITLE = "pwe.documentation.point.title.destinationvariables";
	
	// builders --------------------------------------------------------------
	
	@Autowired
	private TranslatorService translatorService;
	
	/**
	 * Produces the numbered lists of data sources and destination variables inside the auto-update
	 * block.
	 */
	@Autowired
	private AutoUpdateVariablesListPointBuilder autoUpdateVariablesListPointBuilder;
	
	/**
	 * Turns a specification description into paragraph contents, given the process it belongs to.
	 */
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	
	/**
	 * Every point this class writes goes through this builder.
	 */
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	// public methods --------------------------------------------------------

	@Override
	public void build(Documentation documentation, WorkflowProcess process, Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		// The title step runs even when no variable passes the filter, so the loop below may do
		// nothing.
		List<FormVariable> editableFormVariables = buildEditableFormVariables(activityForm);
		buildTitle(documentation);
		// Order matters here: this call sits after the title subchapter and before the first
		// variable point.
		documentation.removeLastObject();
		// Variables are written in the order the form returns them.
		for (FormVariable formVariable : editableFormVariables) {
			buildPoints(documentation, process, activitySpecification, formVariable);
		}
	}
	
	// title build methods ---------------------------------------------------
	
	private List<FormVariable> buildEditableFormVariables(ActivityForm activityForm) {
		List<FormVariable> formVariables = new ArrayList<FormVariable>();
		for (FormVariable formVariable : activityForm.getFormVariables()) {
			if (isEditableFormVariable(formVariable)) {
				formVariables.add(formVariable);
			}
		}
		return formVariables;
	}

	private boolean isEditableFormVariable(FormVariable formVariable) {
		// Both flags must agree: a variable marked editable but also read-only is left out, as is
		// one that is neither.
		return !formVariable.isReadOnly() && formVariable.isEditable();
	}
	
	private void buildTitle(Documentation documentation) {
		buildPoint(documentation);
	}
	
	// point build methods ---------------------------------------------------
	
	private void buildPoints(Documentation documentation, WorkflowProcess process, ActivitySpecification activitySpecification, FormVariable formVariable) {
		FormVariableSpecification formVariableSpecification = getFormVariableSpecification(activitySpecification, formVariable);
		buildTitlePoint(documentation, process, formVariable);
		// Skipped when the description is null, empty or whitespace only, since
		// StringUtils.isNotBlank rejects all three.
		if (StringUtils.isNotBlank(formVariableSpecification.getDescription())) {
			buildDescriptionPoint(documentation, process, formVariableSpecification);			
		}
		// The whole auto-update block, heading included, appears only for variables that carry an
		// auto-update.
		if (formVariable.getAutoUpdate() != null) {
			buildAutoUpdatePoint(documentation, process, formVariable);
		}
		// Separates one variable's points from the next.
		documentation.addNewLine();
	}
	
	private FormVariableSpecification getFormVariableSpecification(ActivitySpecification activitySpecification, FormVariable formVariable) {
		String id = formVariable.getId();
		// Checks for a null or empty map before the lookup; an empty map or missing id yields a
		// new specification instead of null, so buildPoints never calls getDescription on null.
		if (MapUtils.isNotEmpty(activitySpecification.getFormVariableSpecifications()) && activitySpecification.getFormVariableSpecifications().containsKey(id)) {
			return activitySpecification.getFormVariableSpecifications().get(id);
		}
		return new FormVariableSpecification();
	}
	
	private void buildTitlePoint(Documentation documentation, WorkflowProcess process, FormVariable formVariable) {
		// The variable's process name is used as the title text itself, at tab 2, one level above
		// its sub-points.
		String title = VariableUtils.getName(process, formVariable.getId());
		buildPoint(documentation, title, 2);
	}
	
	private void buildDescriptionPoint(Documentation documentation, WorkflowProcess process, FormVariableSpecification formVariableSpecification) {
		ParagraphContents contents = buildSpecificationDescriptionParagraphContents(process, formVariableSpecification.getDescription()); 
		// The paragraph starts at tab 3 to line up with the description title, which the matching
		// buildPoint overload also places at tab 3.
		contents.startWithTab(3);
		buildPoint(documentation, DESCRIPTION_POINT_TITLE, contents);
	}

	private void buildAutoUpdatePoint(Documentation documentation, WorkflowProcess process, FormVariable formVariable) {
		AutoUpdate autoUpdate = formVariable.getAutoUpdate();
		// Fixed order: heading at tab 3, then event type and action at tab 4, then the two
		// variable lists at tab 4.
		buildAutoUpdateTitlePoint(documentation);
		buildAutoUpdateEventTypePoint(documentation, autoUpdate);
		buildAutoUpdateActionPoint(documentation, autoUpdate);
		buildAutoUpdateDataSourcesPoint(documentation, process, autoUpdate);
		buildAutoUpdateDestinationVariablesPoint(documentation, process, autoUpdate);
	}

	private void buildAutoUpdateTitlePoint(Documentation documentation) {
		String title = translatorService.translateMessage(AUTO_UPDATE_POINT_TITLE);
		buildPoint(documentation, title, 3);
	}
	
	private void buildAutoUpdateEventTypePoint(Documentation documentation, AutoUpdate autoUpdate) {
		// The event type is translated for display, whereas the action below prints the task name
		// as stored.
		String text = translatorService.translateMessageForText(autoUpdate.getEventType());
		buildPoint(documentation, AUTO_UPDATE_EVENT_TYPE_POINT_TITLE, text, 4);
	}
	
	private void buildAutoUpdateActionPoint(Documentation documentation, AutoUpdate autoUpdate) {
		buildPoint(documentation, AUTO_UPDATE_ACTION_POINT_TITLE, autoUpdate.getTaskName(), 4);
	}
	
	private void buildAutoUpdateDataSourcesPoint(Documentation documentation, WorkflowProcess process, AutoUpdate autoUpdate) {
		buildAutoUpdateVariablesListPoint(documentation, process, AUTO_UPDATE_DATA_SOURCES_POINT_TITLE, autoUpdate.getDataSources());
	}
	
	private void buildAutoUpdateDestinationVariablesPoint(Documentation documentation, WorkflowProcess process, AutoUpdate autoUpdate) {
		buildAutoUpdateVariablesListPoint(documentation, process, AUTO_UPDATE_DESTINATION_VARIABLES_POINT_TITLE, autoUpdate.getDestinationVariables());
	}
	
	private void buildAutoUpdateVariablesListPoint(Documentation documentation, WorkflowProcess process, String titleKey, List<String> variableIds) {
		NumberedPoints points = buildAutoUpdateVariablesListNumberedPoints(process, titleKey, variableIds);
		buildPoint(documentation, points);
	}
	
	// builders action methods -----------------------------------------------
	
	public NumberedPoints buildAutoUpdateVariablesListNumberedPoints(WorkflowProcess process, String titleKey, List<String> variableIds) {
		// Returns a NumberedPoints holding one point titled by the translated key and listing each
		// id as a linked variable name.
		return autoUpdateVariablesListPointBuilder.build(process, titleKey, variableIds);
	}
	
	private ParagraphContents buildSpecificationDescriptionParagraphContents(WorkflowProcess process, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, description);
	}
	
	// subchapter builder action methods -------------------------------------
	
	private void buildPoint(Documentation documentation) {
		// Uses POINT_TITLE with no tab level of its own.
		subchapterBuilder.build(documentation, POINT_TITLE);
	}

	/**
	 * Callers hand this overload finished text, a variable name or an already translated message,
	 * not a message key.
	 */
	private void buildPoint(Documentation documentation, String title, int indentationTab) {
		subchapterBuilder.build(documentation, title, indentationTab);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, ParagraphContents contents) {
		// Tab level is fixed at 3 for every caller.
		subchapterBuilder.build(documentation, titleKey, 3, contents);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, String text, int indentationTab) {
		subchapterBuilder.build(documentation, titleKey, text, indentationTab);
	}
	
	private void buildPoint(Documentation documentation, NumberedPoints points) {
		// Tab level is fixed at 4, one deeper than the auto-update heading.
		subchapterBuilder.build(documentation, points, 4);
	}

}
