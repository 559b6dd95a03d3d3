/*
 * Writes the programming-tasks chapter: a translated chapter heading, then one numbered subchapter
 * for each programming task specification, in list order. Each subchapter gets six points in a
 * fixed sequence: description, translated task type, execution location, input parameters, output
 * parameters and algorithm description. A new line follows the points. Every point is written
 * through the shared SubchapterBuilder. The WorkflowProcess is consulted only to match the
 * execution location against the process's activities. Parameter lists become two-column
 * name/description tables, or a translated notice when a list is empty.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.specification.ParameterSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProgrammingTaskSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under the name programmingTasksChapterBuilder; its only fields are
 * the constants and the two injected services, so separate build calls share nothing else.
 */
@Component("programmingTasksChapterBuilder")
public class ProgrammingTasksChapterBuilderImpl implements ChapterBuilder {
	
	/**
	 * These are message keys, not display text: the chapter key is translated through
	 * translateDocumentationChapterTitle, while the point title keys are handed to
	 * SubchapterBuilder as they are.
	 */
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.programmingtasks";

	private static final String TASK_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.taskdescription";
	private static final String TASK_TYPE_POINT_TITLE = "pwe.documentation.point.title.tasktype";
	private static final String EXECUTION_LOCATION_POINT_TITLE = "pwe.documentation.point.title.executionlocation";
	private static final String INPUT_PARAMETERS_POINT_TITLE = "pwe.documentation.point.title.inputparameters";
	/**
	 * Each column id is used by both the header and every cell of its column, so a parameter
	 * table's headers and cells always carry matching ids.
	 */
	private static final String PARAMETER_NAME_TABLE_COLUMN_ID = "name";
	private static final String PARAMETER_NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
	private static final String PARAMETER_DESCRIPTION_TABLE_COLUMN_ID = "description";
	private static final String PARAMETER_DESCRIPTION_TABLE_HEADER = "pwe.documentation.table.header.description";
	/**
	 * Translated through translateMessage only when the input parameter list is null or empty.
	 */
	private static final String NO_INPUT_PARAMETERS = "pwe.documentation.text.noinputparameters";
	private static final String OUTPUT_PARAMETERS_POINT_TITLE = "pwe.documentation.point.title.outputparameters";
	private static final String NO_OUTPUT_PARAMETERS = "pwe.documentation.text.nooutputparameters";
	private static final String ALGORITHM_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.algorithmdescription";
	
	/**
	 * Used for the chapter title, the task type, the table header texts and the no-parameters
	 * notices.
	 */
	@Autowired
	private TranslatorService translatorService;
	/**
	 * Writes each titled point into the document; every point in this class goes through one of
	 * the three buildPoint overloads at the end.
	 */
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	/**
	 * The chapter heading is added before any subchapter, so it appears even when there are no
	 * programming tasks.
	 */
	@Override
	public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
			TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, process, processSpecification);
	}

	private void buildSubchapters(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification) {
		List<ProgrammingTaskSpecification> programmingTaskSpecifications = processSpecification.getProgrammingTaskSpecifications();
		if (CollectionUtils.isNotEmpty(programmingTaskSpecifications)) {
			// Numbering restarts at 1 for this chapter, and the counter is read once per
			// specification, so subchapters are numbered in list order. A null or empty list adds
			// nothing after the heading.
			Counter subchapterNo = new Counter(Integer.valueOf(1));
			for (ProgrammingTaskSpecification programmingTaskSpecification : programmingTaskSpecifications) {
				buildSubchapter(documentation, process, programmingTaskSpecification, subchapterNo.getCountAndIncrement());
			}
		}
	}

	/**
	 * The call order here fixes the order of the points in the output document; the final new line
	 * separates this subchapter from the next.
	 */
	private void buildSubchapter(Documentation documentation, WorkflowProcess process,
			ProgrammingTaskSpecification programmingTaskSpecification, int subchapterNo) {
		String title = buildSubchapterTitle(programmingTaskSpecification, subchapterNo);
		documentation.addSubchapter(title);
		buildTaskDescriptionPoint(documentation, programmingTaskSpecification);
		buildTaskTypePoint(documentation, programmingTaskSpecification);
		buildExecutionLocationPoint(documentation, process, programmingTaskSpecification);
		buildInputParametersPoint(documentation, programmingTaskSpecification);
		buildOutputParametersPoint(documentation, programmingTaskSpecification);
		buildAlgorithmDescriptionPoint(documentation, programmingTaskSpecification);
		documentation.addNewLine();
	}

	/**
	 * Builds the number, a period and a space, then the task name: subchapter 2 named Validate
	 * order gives "2. Validate order".
	 */
	private String buildSubchapterTitle(ProgrammingTaskSpecification programmingTaskSpecification, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(programmingTaskSpecification.getName());
		return title.toString();
	}
	
	private void buildTaskDescriptionPoint(Documentation documentation, ProgrammingTaskSpecification programmingTaskSpecification) {
		buildPoint(documentation, TASK_DESCRIPTION_POINT_TITLE, programmingTaskSpecification.getDescription());
	}
	
	private void buildTaskTypePoint(Documentation documentation, ProgrammingTaskSpecification programmingTaskSpecification) {
		buildPoint(documentation, TASK_TYPE_POINT_TITLE, buildTaskType(programmingTaskSpecification));
	}
	
	/**
	 * The specification's type is treated as a message code and replaced by its translated text
	 * rather than printed raw.
	 */
	private String buildTaskType(ProgrammingTaskSpecification programmingTaskSpecification) {
		return translatorService.translateDocumentationMessageForText(programmingTaskSpecification.getType());
	}
	
	/**
	 * If the execution location matches an activity of this process, the point shows paragraph
	 * contents for that activity, indented one level. Otherwise the execution location string is
	 * written as plain text.
	 */
	private void buildExecutionLocationPoint(Documentation documentation, WorkflowProcess process, ProgrammingTaskSpecification programmingTaskSpecification) {
		Activities activities = process.getActivities();
		if (doesExecutionLocationActivityExist(programmingTaskSpecification, activities)) {
			Activity activity = activities.getActivity(programmingTaskSpecification.getExecutionLocation());
			ParagraphContents contents = buildParagraphContents(activity);
			// A left indent of 1 is set on the contents before they are passed on, so the activity
			// paragraph sits indented under the point title.
			contents.setIndents(ParagraphIndentsUtils.buildLeft(Integer.valueOf(1)));
			buildPoint(documentation, EXECUTION_LOCATION_POINT_TITLE, contents);
		} else {
			buildPoint(documentation, EXECUTION_LOCATION_POINT_TITLE, programmingTaskSpecification.getExecutionLocation());
		}
	}

	/**
	 * The isEmpty test runs first and short-circuits, so containsElement is consulted only when
	 * the process has at least one activity.
	 */
	private boolean doesExecutionLocationActivityExist(ProgrammingTaskSpecification programmingTaskSpecification,
			Activities activities) {
		return !activities.isEmpty() && activities.containsElement(programmingTaskSpecification.getExecutionLocation());
	}

	/**
	 * Pairs the activity's name with a bookmark name derived from the activity id through
	 * BookmarkNameUtils.
	 */
	private ParagraphContents buildParagraphContents(Activity activity) {
		String bookmarkName = buildBookmarkName(activity);
		return ParagraphContentsUtils.build(activity.getName(), bookmarkName);
	}

	private String buildBookmarkName(Activity activity) {
		return BookmarkNameUtils.getNameForActivity(activity.getId());
	}
	
	private void buildInputParametersPoint(Documentation documentation, ProgrammingTaskSpecification programmingTaskSpecification) {
		buildParametersPoint(documentation, programmingTaskSpecification.getInputParameters(), INPUT_PARAMETERS_POINT_TITLE, NO_INPUT_PARAMETERS);
	}

	/**
	 * Input and output points share this method. A non-empty list becomes a table with one record
	 * per parameter, in list order. A null or empty list yields the translated noParametersKey
	 * message as plain text under the same title.
	 */
	private void buildParametersPoint(Documentation documentation, List<ParameterSpecification> parameters, String titleKey, String noParametersKey) {
		if (CollectionUtils.isNotEmpty(parameters)) {
			TableHeaders headers = buildParametersTableHeaders();
			TableRecords records = new TableRecords();
			for (ParameterSpecification parameterSpecification : parameters) {
				records.add(buildParametersTableRecord(parameterSpecification));
			}
			buildPoint(documentation, titleKey, headers, records);
		} else {
			buildPoint(documentation, titleKey, translatorService.translateMessage(noParametersKey));
		}
	}

	/**
	 * Header order sets column order, with name first and description second. The header texts are
	 * translated again on every call.
	 */
	private TableHeaders buildParametersTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildParametersTableNameHeader());
		headers.add(buildParametersTableDescriptionHeader());
		return headers;
	}
	
	private TableHeader buildParametersTableNameHeader() {
		return TableUtils.buildTableHeader(PARAMETER_NAME_TABLE_COLUMN_ID, translatorService.translateMessage(PARAMETER_NAME_TABLE_HEADER));
	}
	
	private TableHeader buildParametersTableDescriptionHeader() {
		return TableUtils.buildTableHeader(PARAMETER_DESCRIPTION_TABLE_COLUMN_ID, translatorService.translateMessage(PARAMETER_DESCRIPTION_TABLE_HEADER));
	}

	/**
	 * Each record holds exactly two cells, keyed by the same column ids as the headers.
	 */
	private TableRecord buildParametersTableRecord(ParameterSpecification parameterSpecification) {
		TableRecord record = new TableRecord();
		record.addCell(PARAMETER_NAME_TABLE_COLUMN_ID, buildParametersTableNameCell(parameterSpecification));
		record.addCell(PARAMETER_DESCRIPTION_TABLE_COLUMN_ID, buildParametersTableDescriptionCell(parameterSpecification));
		return record;
	}
	
	private TableCell buildParametersTableNameCell(ParameterSpecification parameterSpecification) {
		return TableUtils.buildTableCell(parameterSpecification.getName());
	}
	
	private TableCell buildParametersTableDescriptionCell(ParameterSpecification parameterSpecification) {
		return TableUtils.buildTableCell(parameterSpecification.getDescription());
	}
	
	private void buildOutputParametersPoint(Documentation documentation, ProgrammingTaskSpecification programmingTaskSpecification) {
		buildParametersPoint(documentation, programmingTaskSpecification.getOutputParameters(), OUTPUT_PARAMETERS_POINT_TITLE, NO_OUTPUT_PARAMETERS);
	}
	
	private void buildAlgorithmDescriptionPoint(Documentation documentation, ProgrammingTaskSpecification programmingTaskSpecification) {
		buildPoint(documentation, ALGORITHM_DESCRIPTION_POINT_TITLE, programmingTaskSpecification.getAlgorithmDescription());
	}
	
	/**
	 * The three overloads pick the SubchapterBuilder variant by content kind (plain text, prepared
	 * paragraph contents or a table), and each passes the title key untranslated.
	 */
	private void buildPoint(Documentation documentation, String titleKey, String text) {
		subchapterBuilder.build(documentation, titleKey, text);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, ParagraphContents contents) {
		subchapterBuilder.build(documentation, titleKey, contents);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records) {
		subchapterBuilder.build(documentation, titleKey, headers, records);
	}
}
