/*
 * Builds the possible-transitions point of an activity as a three-column table. Each outgoing
 * transition becomes one record holding the target activity's translated, bookmarked name, the
 * rendered transition condition and the description found in the activity specification. When the
 * activity equals an entry of the process's ending activities, a merged record with the
 * process-end text follows the transition rows. Headers are built with the same column ids as the
 * record cells, and headers and records are then handed to the subchapter builder under the
 * possible-transitions title.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.paragraph.builder.TransitionConditionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.TransitionSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.Condition;
import org.enhydra.shark.xpdl.elements.Transition;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityTransitionsPointBuilder")
public class ActivityTransitionsPointBuilderImpl implements ActivityPointBuilder {

	private static final String POINT_TITLE = "pwe.documentation.point.title.possibletransitions";
	
	/**
	 * Each column id is given both to its header and to the matching cell of every transition
	 * record, which pairs cells with headers; the header constants beside them are message keys
	 * translated into captions.
	 */
	private static final String TRANSITION_TABLE_TO_COLUMN_ID = "to";
	private static final String ACTIVITY_NAME_TABLE_HEADER = "pwe.documentation.table.header.activityname";
	private static final String TRANSITION_TABLE_CONDITION_COLUMN_ID = "condition";
	private static final String TRANSITION_CONDITION_TABLE_HEADER = "pwe.documentation.table.header.transitioncondition";
	private static final String TRANSITION_TABLE_DESCRIPTION_COLUMN_ID = "description";
	private static final String TRANSITION_DESCRIPTION_TABLE_HEADER = "pwe.documentation.table.header.transitiondescription";
	
	/**
	 * Message key translated into the text of the single cell in the process-end record.
	 */
	private static final String PROCESS_END = "pwe.documentation.text.processend";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private TransitionConditionParagraphContentsBuilder transitionConditionParagraphContentsBuilder;
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		
		// Records are collected in order: one per outgoing transition first, then any process-end
		// records. Example: an ending activity with two outgoing transitions yields three records,
		// the last one merged.
		TableRecords tableRecords = new TableRecords();
		List<Transition> outgoingTransitions = activity.getOutgoingTransitions();
		List<Activity> endingActivities = process.getEndingActivities();
		// A null or empty transition list adds no rows; if the activity is also not an ending
		// activity, the subchapter still receives the headers with an empty record list.
		if (CollectionUtils.isNotEmpty(outgoingTransitions)) {
			for (Transition outgoingTransition : outgoingTransitions) {
				TableRecord tableRecord = buildTransitionsTableRecord(process, translationInfo, activitySpecification, outgoingTransition, activityForm);
				tableRecords.add(tableRecord);
			}
		}
		
		if (CollectionUtils.isNotEmpty(endingActivities)) {
			for (Activity endingActivity : endingActivities) {
				// Compared by equals against every entry, so one process-end record is added per
				// matching entry in the ending list.
				if (endingActivity.equals(activity)) {
					TableRecord tableRecord = buildTransitionsTableEndingActivityRecord();
					tableRecords.add(tableRecord);
				}
			}
		}

		TableHeaders tableHeaders = buildActivitySubsubchapterTransitionsTableHeaders();
		buildLastPoint(documentation, tableHeaders, tableRecords);
	}

	private TableRecord buildTransitionsTableRecord(WorkflowProcess process, TranslationInfo translationInfo,
		ActivitySpecification activitySpecification, Transition transition, ActivityForm activityForm) {
		// Looked up once per transition so the description cell can be filled even when the
		// specification has no entry for it.
		TransitionSpecification transitionSpecification = getTransitionSpecification(activitySpecification, transition);
		TableRecord tableRecord = new TableRecord();
		// The three cells use the same ids as the headers built below, so each lands under its own
		// column.
		tableRecord.addCell(TRANSITION_TABLE_TO_COLUMN_ID, buildTransitionsTableToCell(process, translationInfo, transition));
		tableRecord.addCell(TRANSITION_TABLE_CONDITION_COLUMN_ID, buildTransitionsTableConditionCell(process, transition, activityForm));
		tableRecord.addCell(TRANSITION_TABLE_DESCRIPTION_COLUMN_ID, buildTransitionsTableDescriptionCell(process, translationInfo,
				transitionSpecification));
		return tableRecord;
	}

	/**
	 * Returns the specification stored under the transition id, or a new TransitionSpecification
	 * when the map is null, empty or lacks that id, so the description cell still has an object to
	 * read from.
	 */
	private TransitionSpecification getTransitionSpecification(ActivitySpecification activitySpecification,
			Transition transition) {
		String transitionId = transition.getId();
		if (MapUtils.isNotEmpty(activitySpecification.getTransitionSpecifications()) &&
				activitySpecification.getTransitionSpecifications().containsKey(transitionId)) {
			return activitySpecification.getTransitionSpecifications().get(transitionId);
		}
		return new TransitionSpecification();
	}

	private TableCell buildTransitionsTableToCell(WorkflowProcess process, TranslationInfo translationInfo,
			Transition transition) {
		// The visible text is the target activity's translated name, and the cell also carries the
		// bookmark name BookmarkNameUtils gives for the target's id.
		Activity targetActivity = transition.getToActivity();
		String text = translatorService.translateActivityName(translationInfo, process, targetActivity);
		String activityBookmarkName = buildTransitionsTableToCellBookmarkName(targetActivity);
		return TableUtils.buildTableCell(text, activityBookmarkName);
	}

	private String buildTransitionsTableToCellBookmarkName(Activity targetActivity) {
		String targetActivityId = targetActivity.getId();
		return BookmarkNameUtils.getNameForActivity(targetActivityId);
	}

	private TableCell buildTransitionsTableConditionCell(WorkflowProcess process, Transition transition, ActivityForm activityForm) {
		Condition condition = transition.getCondition();
		// A null condition, or one whose value is empty or only whitespace, falls through to an
		// empty cell, so every transition record still gets a condition cell.
		if (condition != null && StringUtils.isNotBlank(condition.toValue())) {
			ParagraphContents transitionConditionParagraphContents = buildTransitionConditionParagraphContents(process, condition.toValue(), activityForm);
			// Indent 0 keeps the condition paragraph at the left of the cell, unlike the indent 1
			// the performer point uses.
			transitionConditionParagraphContents.setIndents(ParagraphIndentsUtils.buildLeft(0));
			return TableUtils.buildTableCell(transitionConditionParagraphContents);
		}
		return buildEmptyTableCell();
	}

	private ParagraphContents buildTransitionConditionParagraphContents(WorkflowProcess process, String condition,
			ActivityForm activityForm) {
		return transitionConditionParagraphContentsBuilder.build(process, condition, activityForm);
	}
	
	private TableCell buildEmptyTableCell() {
		return TableUtils.buildTableCell("");
	}

	private TableCell buildTransitionsTableDescriptionCell(WorkflowProcess process, TranslationInfo translationInfo,
			TransitionSpecification transitionSpecification) {
		// The description may yield several paragraphs; each gets left indent 0 and all of them go
		// into one cell through buildTableCellWithNewLines.
		List<ParagraphContents> transitionDescriptionParagraphContentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo, transitionSpecification.getDescription());
		transitionDescriptionParagraphContentsList.forEach(paragraphContents -> paragraphContents.setIndents(ParagraphIndentsUtils.buildLeft(0)));
		return TableUtils.buildTableCellWithNewLines(transitionDescriptionParagraphContentsList);
	}

	/**
	 * The process-end record holds one cell added without a column id and is flagged as merged,
	 * unlike the three-cell transition records.
	 */
	private TableRecord buildTransitionsTableEndingActivityRecord() {
		TableRecord tableRecord = new TableRecord();
		tableRecord.addCell(buildTransitionsTableEndingActivityToCell());
		tableRecord.setMerged(true);
		return tableRecord;
	}

	private TableCell buildTransitionsTableEndingActivityToCell() {
		return TableUtils.buildTableCell(translatorService.translateMessage(PROCESS_END));
	}
	
	/**
	 * Adding the headers in the order to, condition, description sets the column order; each
	 * caption is translated from its message key.
	 */
	private TableHeaders buildActivitySubsubchapterTransitionsTableHeaders() {
		TableHeaders tableHeaders = new TableHeaders();
		tableHeaders.add(buildTransitionsTableToHeader());
		tableHeaders.add(buildTransitionsTableConditionHeader());
		tableHeaders.add(buildTransitionsTableDescriptionHeader());
		return tableHeaders;
	}
	
	private TableHeader buildTransitionsTableToHeader() {
		return TableUtils.buildTableHeader(TRANSITION_TABLE_TO_COLUMN_ID,
				translatorService.translateMessage(ACTIVITY_NAME_TABLE_HEADER));
	}
	
	private TableHeader buildTransitionsTableConditionHeader() {
		return TableUtils.buildTableHeader(TRANSITION_TABLE_CONDITION_COLUMN_ID,
				translatorService.translateMessage(TRANSITION_CONDITION_TABLE_HEADER));
	}
	
	private TableHeader buildTransitionsTableDescriptionHeader() {
		return TableUtils.buildTableHeader(TRANSITION_TABLE_DESCRIPTION_COLUMN_ID,
				translatorService.translateMessage(TRANSITION_DESCRIPTION_TABLE_HEADER));
	}
	
	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process, TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}
	
	/**
	 * Called once at the end of build, after all records are collected, to append the titled table
	 * to the documentation.
	 */
	private void buildLastPoint(Documentation documentation, TableHeaders tableHeaders, TableRecords tableRecords) {
		subchapterBuilder.build(documentation, POINT_TITLE, tableHeaders, tableRecords);
	}

}
