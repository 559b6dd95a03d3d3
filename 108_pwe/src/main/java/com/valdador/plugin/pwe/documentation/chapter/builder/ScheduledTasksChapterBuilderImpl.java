/*
 * Writes the scheduled-tasks chapter: a translated heading, then one numbered subchapter for each
 * scheduled task specification, in list order. Each subchapter lists, in a fixed order, the task
 * description, class name, method name, input parameters, execution frequency and algorithm
 * description, then ends with a new line. Input parameters become a two-column name/description
 * table or, when absent, a translated notice. The frequency point combines a translated,
 * capitalized unit with the raw value. All points go through SubchapterBuilder with untranslated
 * title keys.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.specification.ParameterSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.ScheduledTaskSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under the name scheduledTasksChapterBuilder.
 */
@Component("scheduledTasksChapterBuilder")
public class ScheduledTasksChapterBuilderImpl implements ChapterBuilder {
	
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.scheduledtasks";

	private static final String TASK_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.taskdescription";
	private static final String CLASS_NAME_POINT_TITLE = "pwe.documentation.point.title.classname";
	private static final String METHOD_NAME_POINT_TITLE = "pwe.documentation.point.title.methodname";
	private static final String INPUT_PARAMETERS_POINT_TITLE = "pwe.documentation.point.title.inputparameters";
	/**
	 * Each column id is shared by a header and its cells, so headers and cells of the parameter
	 * table always carry matching ids.
	 */
	private static final String PARAMETER_NAME_TABLE_COLUMN_ID = "name";
	private static final String PARAMETER_NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
	private static final String PARAMETER_DESCRIPTION_TABLE_COLUMN_ID = "description";
	private static final String PARAMETER_DESCRIPTION_TABLE_HEADER = "pwe.documentation.table.header.description";
	/**
	 * This key is translated by buildNoInputParametersText before buildParametersPoint is called,
	 * and the result is passed on as ready text.
	 */
	private static final String NO_INPUT_PARAMETERS = "pwe.documentation.text.noinputparameters";
	private static final String EXECUTION_FREQUENCY_POINT_TITLE = "pwe.documentation.point.title.executionfrequency";
	private static final String ALGORITHM_DESCRIPTION_POINT_TITLE = "pwe.documentation.point.title.algorithmdescription";
	
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SubchapterBuilder subchapterBuilder;
	
	/**
	 * The chapter heading is added first, so it appears even when the specification holds no
	 * scheduled tasks.
	 */
	@Override
	public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
			TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, processSpecification);
	}

	private void buildSubchapters(Documentation documentation, ProcessSpecification processSpecification) {
		List<ScheduledTaskSpecification> scheduledTaskSpecifications = processSpecification.getScheduledTaskSpecifications();
		if (CollectionUtils.isNotEmpty(scheduledTaskSpecifications)) {
			// Numbering restarts at 1 for this chapter and advances once per specification in list
			// order. A null or empty list adds no subchapters.
			Counter subchapterNo = new Counter(Integer.valueOf(1));
			for (ScheduledTaskSpecification scheduledTaskSpecification : scheduledTaskSpecifications) {
				buildSubchapter(documentation, scheduledTaskSpecification, subchapterNo.getCountAndIncrement());
			}
		}
	}

	/**
	 * The call order fixes the order of the points in the output; the final new line separates
	 * consecutive subchapters.
	 */
	private void buildSubchapter(Documentation documentation, ScheduledTaskSpecification scheduledTaskSpecification, int subchapterNo) {
		String title = buildSubchapterTitle(scheduledTaskSpecification, subchapterNo);
		documentation.addSubchapter(title);
		buildTaskDescriptionPoint(documentation, scheduledTaskSpecification);
		buildClassNamePoint(documentation, scheduledTaskSpecification);
		buildMethodNamePoint(documentation, scheduledTaskSpecification);
		buildInputParametersPoint(documentation, scheduledTaskSpecification);
		buildExecutionFrequencyPoint(documentation, scheduledTaskSpecification);
		buildAlgorithmDescriptionPoint(documentation, scheduledTaskSpecification);
		documentation.addNewLine();
	}

	/**
	 * Produces the number, a period and a space, then the task name: subchapter 1 named Nightly
	 * cleanup gives "1. Nightly cleanup".
	 */
	private String buildSubchapterTitle(ScheduledTaskSpecification scheduledTaskSpecification, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(scheduledTaskSpecification.getName());
		return title.toString();
	}
	
	private void buildTaskDescriptionPoint(Documentation documentation, ScheduledTaskSpecification scheduledTaskSpecification) {
		buildPoint(documentation, TASK_DESCRIPTION_POINT_TITLE, scheduledTaskSpecification.getDescription());
	}
	
	/**
	 * The class and method names are written as given, without translation.
	 */
	private void buildClassNamePoint(Documentation documentation, ScheduledTaskSpecification scheduledTaskSpecification) {
		buildPoint(documentation, CLASS_NAME_POINT_TITLE, scheduledTaskSpecification.getClassName());
	}
	
	private void buildMethodNamePoint(Documentation documentation, ScheduledTaskSpecification scheduledTaskSpecification) {
		buildPoint(documentation, METHOD_NAME_POINT_TITLE, scheduledTaskSpecification.getMethodName());
	}
	
	/**
	 * The notice is translated on every call, even when the task has parameters and the notice is
	 * not shown.
	 */
	private void buildInputParametersPoint(Documentation documentation, ScheduledTaskSpecification scheduledTaskSpecification) {
		String noInputParametersText = buildNoInputParametersText();
		buildParametersPoint(documentation, scheduledTaskSpecification.getInputParameters(), INPUT_PARAMETERS_POINT_TITLE, noInputParametersText);
	}
	
	/**
	 * The noParametersKey argument receives text already translated by the caller and is written
	 * unchanged when the list is null or empty. A non-empty list becomes a table with one record
	 * per parameter, in list order.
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
			buildPoint(documentation, titleKey, noParametersKey);
		}
	}

	/**
	 * Header order sets column order, with name first and description second. The header texts are
	 * translated on each call.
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
	
	private String buildNoInputParametersText() {
		return translatorService.translateMessage(NO_INPUT_PARAMETERS);
	}
	
	/**
	 * The text is the unit, a colon and a space, then the value. A unit translated as hours with
	 * value 6 gives "Hours: 6".
	 */
	private void buildExecutionFrequencyPoint(Documentation documentation, ScheduledTaskSpecification scheduledTaskSpecification) {
		StringBuilder text = new StringBuilder();
		text.append(buildExecutionFrequencyUnit(scheduledTaskSpecification));
		text.append(": ");
		text.append(scheduledTaskSpecification.getExecutionFrequencyValue());
		buildPoint(documentation, EXECUTION_FREQUENCY_POINT_TITLE, text.toString());
	}
	
	/**
	 * The unit is a message code; StringUtils.capitalize upper-cases only the first character of
	 * its translation and returns null or empty input unchanged.
	 */
	private String buildExecutionFrequencyUnit(ScheduledTaskSpecification scheduledTaskSpecification) {
		return StringUtils.capitalize(translatorService.translateDocumentationMessageForText(scheduledTaskSpecification.getExecutionFrequencyUnit()));
	}
	
	private void buildAlgorithmDescriptionPoint(Documentation documentation, ScheduledTaskSpecification scheduledTaskSpecification) {
		buildPoint(documentation, ALGORITHM_DESCRIPTION_POINT_TITLE, scheduledTaskSpecification.getAlgorithmDescription());
	}
	
	/**
	 * The two overloads choose the SubchapterBuilder variant for plain text or a table, and both
	 * pass the title key untranslated.
	 */
	private void buildPoint(Documentation documentation, String titleKey, String text) {
		subchapterBuilder.build(documentation, titleKey, text);
	}
	
	private void buildPoint(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records) {
		subchapterBuilder.build(documentation, titleKey, headers, records);
	}
}
