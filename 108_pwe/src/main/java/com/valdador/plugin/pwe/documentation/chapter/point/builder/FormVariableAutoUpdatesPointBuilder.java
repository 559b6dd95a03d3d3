/*
 * Builds a four-column table describing the auto updates of a form variable: event type,
 * description, data sources and destination variables. build creates the headers once, then makes
 * one record per auto update in the order the form variable returns them. Each record fills its
 * cells under the same column ids the headers use. The description comes from the entry in the
 * form variable specification that matches the auto update id, and the specification description
 * builder renders it. The two variable columns list process variable names with bookmarks to those
 * variables; build only returns the Table, and nothing here adds it to a document.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.AutoUpdate;
import com.valdador.plugin.pwe.documentation.object.FormVariable;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.AutoUpdateSpecification;
import com.valdador.plugin.pwe.documentation.specification.FormVariableSpecification;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormVariableAutoUpdatesPointBuilder {

	/**
	 * Each column id below links a header to the cells stored under the same id in every record,
	 * so a header and its cells must use the same constant.
	 */
	private static final String EVENT_TYPE_TABLE_COLUMN_ID = "eventtype";
	
	/**
	 * The header constants are message keys passed to the translator service, and its results
	 * become the column captions.
	 */
	private static final String EVENT_TYPE_TABLE_HEADER = "pwe.documentation.table.header.eventtype";

	private static final String DESCRIPTION_TABLE_COLUMN_ID = "description";
	
	private static final String DESCRIPTION_TABLE_HEADER = "pwe.documentation.table.header.description";
	
	private static final String DATA_SOURCES_TABLE_COLUMN_ID = "datasources";
	
	private static final String DATA_SOURCES_TABLE_HEADER = "pwe.documentation.table.header.datasources";
	
	private static final String DESTINATION_VARIABLES_TABLE_COLUMN_ID = "destinationvariables";
	
	private static final String DESTINATION_VARIABLES_TABLE_HEADER = "pwe.documentation.table.header.destinationvariables";
	
	
	@Autowired
	private TranslatorService translatorService;

	@Autowired 
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	
	
	/**
	 * An empty auto update list yields a table that still has all four headers but no records. The
	 * list itself must not be null, since it is iterated directly.
	 */
	public Table build(WorkflowProcess process, TranslationInfo translationInfo,
			FormVariable formVariable, FormVariableSpecification formVariableSpecification) {
		TableHeaders headers = buildTableHeaders();
		
		TableRecords records = new TableRecords();
		for (AutoUpdate autoUpdate: formVariable.getAutoUpdates()) {
			records.add(buildTableRecord(process, translationInfo, formVariableSpecification, autoUpdate));
		}
		
		Table table = new Table();
		table.setHeaders(headers);
		table.setRecords(records);
		return table;
	}
	
	private TableHeaders buildTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildTableEventTypeHeader());
		headers.add(buildTableDescriptionHeader());
		headers.add(buildTableDataSourcesHeader());
		headers.add(buildTableDestinationVariablesHeader());
		return headers;
	}
	
	private TableHeader buildTableEventTypeHeader() {
		return TableUtils.buildTableHeader(EVENT_TYPE_TABLE_COLUMN_ID, translatorService.translateMessage(EVENT_TYPE_TABLE_HEADER));
	}
	
	private TableHeader buildTableDescriptionHeader() {
		return TableUtils.buildTableHeader(DESCRIPTION_TABLE_COLUMN_ID, translatorService.translateMessage(DESCRIPTION_TABLE_HEADER));
	}
	
	private TableHeader buildTableDataSourcesHeader() {
		return TableUtils.buildTableHeader(DATA_SOURCES_TABLE_COLUMN_ID, translatorService.translateMessage(DATA_SOURCES_TABLE_HEADER));
	}
	
	private TableHeader buildTableDestinationVariablesHeader() {
		return TableUtils.buildTableHeader(DESTINATION_VARIABLES_TABLE_COLUMN_ID, translatorService.translateMessage(DESTINATION_VARIABLES_TABLE_HEADER));
	}
	
	private TableRecord buildTableRecord(WorkflowProcess process, TranslationInfo translationInfo, 
			FormVariableSpecification formVariableSpecification, AutoUpdate autoUpdate) {
		// The specification is resolved before the cells are built, so the description cell always
		// has an object to read even when no description exists for this auto update.
		AutoUpdateSpecification autoUpdateSpecification = getAutoUpdateSpecification(formVariableSpecification, autoUpdate);
		
		TableRecord record = new TableRecord();
		record.addCell(EVENT_TYPE_TABLE_COLUMN_ID, buildTableRecordEventTypeCell(autoUpdate));
		record.addCell(DESCRIPTION_TABLE_COLUMN_ID, buildTableRecordDescriptionCell(process, translationInfo, autoUpdateSpecification));
		record.addCell(DATA_SOURCES_TABLE_COLUMN_ID, buildTableRecordDataSourcesCell(process, autoUpdate));
		record.addCell(DESTINATION_VARIABLES_TABLE_COLUMN_ID, buildTableRecordDestinationVariablesCell(process, autoUpdate));
		return record;
	}
	
	private AutoUpdateSpecification getAutoUpdateSpecification(FormVariableSpecification formVariableSpecification, AutoUpdate autoUpdate) {
		String autoUpdateId = autoUpdate.getId();
		// The map may be null or empty, which MapUtils.isNotEmpty covers, and a missing id also
		// falls through. For example, auto update id X looked up in a map holding only Y returns a
		// fresh AutoUpdateSpecification rather than null.
		if (MapUtils.isNotEmpty(formVariableSpecification.getAutoUpdateSpecifications()) && 
				formVariableSpecification.getAutoUpdateSpecifications().containsKey(autoUpdateId)) {
			return formVariableSpecification.getAutoUpdateSpecifications().get(autoUpdateId);
		}
		return new AutoUpdateSpecification();
	}
	
	private TableCell buildTableRecordEventTypeCell(AutoUpdate autoUpdate) {
		// The raw event type value, not a message key constant, is passed to the documentation
		// text translation.
		String text = translatorService.translateDocumentationMessageForText(autoUpdate.getEventType());
		return buildTableCell(text);
	}
	
	private TableCell buildTableCell(String text) {
		return TableUtils.buildTableCell(text);
	}
	
	private TableCell buildTableRecordDescriptionCell(WorkflowProcess process, TranslationInfo translationInfo, 
			AutoUpdateSpecification autoUpdateSpecification) {
		List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process, translationInfo, autoUpdateSpecification.getDescription());
		// Every paragraph's left indent is set to 0, replacing any indents the description builder
		// gave it, so the description sits flush inside the cell.
		contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(0)));
		return buildTableCellWithNewLines(contentsList);
	}
	
	private TableCell buildTableRecordDataSourcesCell(WorkflowProcess process, AutoUpdate autoUpdate) {
		List<ParagraphContents> numberedList = buildNumberedList(process, autoUpdate.getDataSources());
		return buildTableCell(numberedList);
	}
	
	private List<ParagraphContents> buildNumberedList(WorkflowProcess process, List<String> variableIds) {
		List<ParagraphContents> numberedList = new ArrayList<ParagraphContents>();
		// A null or empty id list, which CollectionUtils.isNotEmpty rejects, produces an empty
		// list that is still passed on to the cell instead of raising an error.
		if (CollectionUtils.isNotEmpty(variableIds)) {
			for (String variableId: variableIds) {
				numberedList.add(buildContents(process, variableId));
			}
		}
		return numberedList;
	}
	
	private ParagraphContents buildContents(WorkflowProcess process, String variableId) {
		// The visible text is the variable's name resolved in the process, while the bookmark is
		// built from the variable id, so the link targets the process variable.
		String text = VariableUtils.getName(process, variableId);
		String bookmarkName = buildBookmarkName(variableId);
		return ParagraphContentsUtils.build(text, bookmarkName);
	}
	
	private String  buildBookmarkName(String variableId) {
		return BookmarkNameUtils.getNameForProcessVariable(variableId);
	}
	
	/**
	 * Overload for list content; the String overload above serves the event type cell.
	 */
	private TableCell buildTableCell(List<ParagraphContents> numberedList) {
		return TableUtils.buildTableCell(numberedList);
	}
	
	private TableCell buildTableCellWithNewLines(List<ParagraphContents> contentsList) {
		return TableUtils.buildTableCellWithNewLines(contentsList);
	}
	
	/**
	 * Shares buildNumberedList with the data sources cell, so both variable columns are rendered
	 * the same way.
	 */
	private TableCell buildTableRecordDestinationVariablesCell(WorkflowProcess process, AutoUpdate autoUpdate) {
		List<ParagraphContents> numberedList = buildNumberedList(process, autoUpdate.getDestinationVariables());
		return buildTableCell(numberedList);
	}
	
	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process, 
			TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}
	
}
