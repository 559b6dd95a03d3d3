/*
 * Produces the variable-sets point of an activity form. A point is first built under the
 * variable-sets title, the documentation's last object is then removed, and each variable set of
 * the form is documented in turn. For every set a title point is written with its translated
 * title, followed by an optional description, a columns table, an optional buttons table, optional
 * form actions and then a new line. Descriptions come from the activity specification's form
 * variable specifications keyed by set id, with a new empty specification when none matches.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.FormAction;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.FormVariableSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityVariableSetsPointBuilder")
public class ActivityVariableSetsPointBuilderImpl implements ActivityPointBuilder {

	private static final String POINT_TITLE = "pwe.documentation.point.title.variablesets";
	/**
	 * Message key whose translation replaces a variable set title that is blank.
	 */
	private static final String NO_TITLE = "pwe.documentation.text.notitle";
	private static final String DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.variablesetdescription";
	private static final String COLUMNS_POINT_TITLE = "pwe.documentation.point.title.columns";
	private static final String BUTTONS_POINT_TITLE = "pwe.documentation.point.title.buttons";
	private static final String FORM_ACTIONS_POINT_TITLE = "pwe.documentation.point.title.formactions";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private VariableSetColumnsPointBuilder variableSetColumnsPointBuilder;
	@Autowired
	private VariableSetDtButtonsPointBuilder variableSetDtButtonsPointBuilder;
	@Autowired
	private IntegrationComponentsPointBuilder<FormAction> formActionsIntegrationComponentsPointBuilder;
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		
		buildTitle(documentation);
		
		// Runs right after the title point is built and removes whatever object the documentation
		// received last, so that object does not stay in front of the per-set points.
		documentation.removeLastObject();
		
		// Sets are documented in the order the form returns them; with no sets, only what is left
		// of the title point remains.
		for (VariableSet variableSet : activityForm.getVariableSets()) {
			buildPoints(documentation, process, translationInfo, activity, activitySpecification, variableSet);
		}
		
	}

	private void buildTitle(Documentation documentation) {
		buildPoint(documentation);
	}

	private void buildPoints(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, VariableSet variableSet) {
		// Fetched before anything is written for the set, because the description point depends on
		// it.
		FormVariableSpecification formVariableSpecification = getFormVariableSpecification(activitySpecification, variableSet);
		// The title point is written for every set, even one with nothing else to show.
		buildTitlePoint(documentation, process, translationInfo, activity, variableSet);
		// A description that is null, empty or only whitespace, including the case where no
		// specification matched, skips the description point entirely.
		if (StringUtils.isNotBlank(formVariableSpecification.getDescription())) {
			buildDescriptionPoint(documentation, process, translationInfo, formVariableSpecification);
		}
		
		// The columns table is always built, while buttons and form actions are written only when
		// their lists are non-null and non-empty.
		buildColumnsPoint(documentation, process, variableSet);
		
		if (CollectionUtils.isNotEmpty(variableSet.getDtButtons())) {
			buildDtButtonsPoint(documentation, process, translationInfo, activitySpecification, variableSet);
		}
		
		if (CollectionUtils.isNotEmpty(variableSet.getFormActions())) {
			buildFormActionsPoint(documentation, process, variableSet);
		}
		
		// Separates one set's block from the next; it is also added after the last set.
		documentation.addNewLine();
	}

	/**
	 * Returns the specification stored under the set id, or a new FormVariableSpecification when
	 * the map is null, empty or lacks that id, so the blank check above has an object to read.
	 */
	private FormVariableSpecification getFormVariableSpecification(ActivitySpecification activitySpecification,
			VariableSet variableSet) {
		String variableSetId = variableSet.getId();
		if (MapUtils.isNotEmpty(activitySpecification.getFormVariableSpecifications()) &&
				activitySpecification.getFormVariableSpecifications().containsKey(variableSetId)) {
			return activitySpecification.getFormVariableSpecifications().get(variableSetId);
		}
		return new FormVariableSpecification();
	}

	private void buildTitlePoint(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, VariableSet variableSet) {
		// The translated title text, not a message key, is what goes into the title argument here.
		buildPoint(documentation, buildTitle(process, translationInfo, activity, variableSet));
	}
	
	private String buildTitle(WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, VariableSet variableSet) {
		String title = translatorService.translateVariableSetTitle(translationInfo, process, activity, variableSet);
		// Falls back when the translation is blank. Example: a set whose translated title is only
		// spaces is titled with the translated NO_TITLE message.
		title = StringUtils.defaultIfBlank(title, translatorService.translateMessage(NO_TITLE));
		return title;
	}

	private void buildDescriptionPoint(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, FormVariableSpecification formVariableSpecification) {
		List<ParagraphContents> formVariableDescriptionParagraphContentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo, formVariableSpecification.getDescription());
		// Left indent 3 is applied to every description paragraph before they are appended.
		formVariableDescriptionParagraphContentsList.forEach(paragraphContents -> paragraphContents.setIndents(ParagraphIndentsUtils.buildLeft(3)));
		buildPoint(documentation, DESCRIPTION_POINT_TITLE, formVariableDescriptionParagraphContentsList);
	}
	
	private void buildColumnsPoint(Documentation documentation, WorkflowProcess process, VariableSet variableSet) {
		Table table = variableSetColumnsPointBuilder.build(process, variableSet);
		// Only the headers and records of the built Table are used; they are appended under the
		// columns title.
		buildPoint(documentation, COLUMNS_POINT_TITLE, table.getHeaders(), table.getRecords());
	}
	
	private void buildDtButtonsPoint(Documentation documentation, WorkflowProcess process,
			TranslationInfo translationInfo, ActivitySpecification activitySpecification, VariableSet variableSet) {
		Table table = variableSetDtButtonsPointBuilder.build(process, translationInfo, activitySpecification, variableSet);
		buildPoint(documentation, BUTTONS_POINT_TITLE, table.getHeaders(), table.getRecords());
	}
	
	private void buildFormActionsPoint(Documentation documentation, WorkflowProcess process,
			VariableSet variableSet) {
		// Passes the set's form actions, the form-actions title key and the same 3 that the other
		// nested points of a set pass.
		formActionsIntegrationComponentsPointBuilder.build(documentation, process, variableSet.getFormActions(), FORM_ACTIONS_POINT_TITLE, 3);
	}

	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}
	
	/**
	 * The overloads differ in what they pass: the bare title call passes no number, the title-only
	 * call passes 2, and the calls carrying paragraphs or tables pass 3.
	 */
	private void buildPoint(Documentation documentation) {
		subchapterBuilder.build(documentation, POINT_TITLE);
	}

	private void buildPoint(Documentation documentation, String pointTitleKey) {
		subchapterBuilder.build(documentation, pointTitleKey, 2);
	}
	
	private void buildPoint(Documentation documentation, String pointTitleKey, ParagraphContents paragraphContents) {
		subchapterBuilder.build(documentation, pointTitleKey, 3, paragraphContents);
	}
	
	private void buildPoint(Documentation documentation, String pointTitleKey, List<ParagraphContents> paragraphContentsList) {
		subchapterBuilder.build(documentation, pointTitleKey, 3, paragraphContentsList);
	}
	
	private void buildPoint(Documentation documentation, String pointTitleKey, TableHeaders tableHeaders, TableRecords tableRecords) {
		subchapterBuilder.build(documentation, pointTitleKey, 3, tableHeaders, tableRecords);
	}

}
