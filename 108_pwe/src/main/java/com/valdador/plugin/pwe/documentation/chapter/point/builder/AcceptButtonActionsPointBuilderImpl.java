/*
 * Builds a two-column documentation table that lists what an accept button's actions set: one row
 * per action, with a variable-name column and a value column. Header labels come from translated
 * message keys. For each action, the name cell is chosen in this order: a predefined variable gets
 * translated text, a process data field gets its name plus a bookmark to that variable, and
 * anything else shows the raw action id. Value cells are delegated to the injected value
 * translation builder.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.enumeration.DefinedVariable;
import com.valdador.plugin.pwe.documentation.object.AcceptButton;
import com.valdador.plugin.pwe.documentation.object.AcceptButtonAction;
import com.valdador.plugin.pwe.documentation.object.builder.DefinedValueTranslationBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.DataFields;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose two collaborators are field-injected, so build works only on a
 * container-managed instance.
 */
@Component
public class AcceptButtonActionsPointBuilderImpl implements AcceptButtonActionsPointBuilder {

	/**
	 * The same column id is passed to the header and to each record's addCell, which is what
	 * places a cell under its header.
	 */
	private static final String VARIABLE_NAME_TABLE_COLUMN_ID = "name";

	private static final String VARIABLE_NAME_TABLE_HEADER = "pwe.documentation.table.header.variablename";

	private static final String VALUE_TABLE_COLUMN_ID = "value";

	private static final String VALUE_TABLE_HEADER = "pwe.documentation.table.header.value";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private DefinedValueTranslationBuilder definedValueTranslationBuilder;

	@Override
	public Table build(WorkflowProcess workflowProcess, AcceptButton acceptButton) {
		Table table = new Table();
		table.setHeaders(buildTableHeaders());
		table.setRecords(buildTableRecords(workflowProcess, acceptButton));
		return table;
	}

	private TableHeaders buildTableHeaders() {
		TableHeaders tableHeaders = new TableHeaders();
		tableHeaders.add(buildTableVariableNameHeader());
		tableHeaders.add(buildTableValueHeader());
		return tableHeaders;
	}

	private TableHeader buildTableVariableNameHeader() {
		return TableUtils.buildTableHeader(VARIABLE_NAME_TABLE_COLUMN_ID,
				translatorService.translateMessage(VARIABLE_NAME_TABLE_HEADER));
	}

	private TableHeader buildTableValueHeader() {
		return TableUtils.buildTableHeader(VALUE_TABLE_COLUMN_ID,
				translatorService.translateMessage(VALUE_TABLE_HEADER));
	}

	private TableRecords buildTableRecords(WorkflowProcess workflowProcess, AcceptButton acceptButton) {
		TableRecords tableRecords = new TableRecords();
		// Rows follow the order of getActions; an action list with no entries yields a table with
		// headers and no rows.
		for (AcceptButtonAction acceptButtonAction : acceptButton.getActions()) {
			tableRecords.add(buildTableRecord(workflowProcess, acceptButtonAction));
		}
		return tableRecords;
	}

	private TableRecord buildTableRecord(WorkflowProcess workflow, AcceptButtonAction action) {
		TableRecord tableRecord = new TableRecord();
		tableRecord.addCell(VARIABLE_NAME_TABLE_COLUMN_ID, buildTableRecordVariableNameCell(workflow, action));
		tableRecord.addCell(VALUE_TABLE_COLUMN_ID, buildTableRecordValueCell(action));
		return tableRecord;
	}

	private TableCell buildTableRecordVariableNameCell(WorkflowProcess workflow, AcceptButtonAction action) {
		String actionId = action.getId();
		DataFields dataFields = workflow.getDataFields();
		// The defined-variable check runs first, so an id that is both a predefined variable and a
		// data field shows translated text and gets no bookmark.
		if (isDefinedVariable(actionId)) {
			return TableUtils.buildTableCell(buildDefinedVariableText(actionId));
		} else if (dataFields.containsElement(actionId)) {
			// Only reached when the id names a data field of this workflow, so the lookup has a
			// field to return.
			DataField dataField = dataFields.getDataField(actionId);
			String text = dataField.getName();
			String bookmarkName = buildBookmarkName(dataField);
			return TableUtils.buildTableCell(text, bookmarkName);
		} else {
			// Fallback for ids that are neither predefined nor data fields of this workflow: the
			// raw id is shown as plain text.
			return TableUtils.buildTableCell(actionId);
		}
	}

	private boolean isDefinedVariable(String value) {
		// Any constant other than UNKNOWN counts as defined; a null result from getByName would
		// throw NullPointerException at this switch.
		switch (DefinedVariable.getByName(value)) {
		case UNKNOWN:
			return false;
		default:
			return true;
		}
	}

	private String buildDefinedVariableText(String value) {
		// The action id is first turned into a translation text by TextUtils, and that text is
		// then translated.
		return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(value));
	}

	private String buildBookmarkName(DataField dataField) {
		// The bookmark is derived from the field's id rather than its display name.
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}

	private TableCell buildTableRecordValueCell(AcceptButtonAction action) {
		return TableUtils.buildTableCell(buildValueText(action));
	}

	private String buildValueText(AcceptButtonAction action) {
		// The raw action value is handed to the translation builder, which produces the text shown
		// in the value column.
		return definedValueTranslationBuilder.build(action.getValue());
	}
}
