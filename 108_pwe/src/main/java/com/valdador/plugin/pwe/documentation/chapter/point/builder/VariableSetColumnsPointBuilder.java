/*
 * Builds a two-column documentation table that lists each column of a variable set with the
 * process variable's name and an editability status. build looks up every column id as a DataField
 * in the WorkflowProcess, sorts it into hidden, non-editable or editable, and adds one record per
 * column. The private helpers share the column ids, so each record's cells line up with the
 * headers. Header texts and status labels come from TranslatorService.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.ExtAttrUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariableSetColumnsPointBuilder {

	/**
	 * Message keys for the three status labels; build translates each once per call rather than
	 * once per row.
	 */
	private static final String NON_EDITABLE = "pwe.documentation.text.noneditable";
	private static final String EDITABLE = "pwe.documentation.text.editable";
	private static final String HIDDEN = "pwe.documentation.text.hidden";
	/**
	 * Each column id is passed both to buildTableHeader and to addCell, so the header id and the
	 * cell key must stay equal for a cell to sit under its header.
	 */
	private static final String VARIABLE_NAME_TABLE_COLUMN_ID = "name";
	private static final String VARIABLE_NAME_TABLE_HEADER = "pwe.documentation.table.header.variablename";
	private static final String VARIABLE_STATUS_TABLE_COLUMN_ID = "status";
	private static final String VARIABLE_STATUS_TABLE_HEADER = "pwe.documentation.table.header.status";
	/**
	 * A data field counts as read-only when its extended attributes hold READONLY with the value
	 * TRUE, as tested by ExtAttrUtils.hasExtAttr.
	 */
	private static final String READONLY_EXT_ATTR_NAME = "READONLY";
	private static final String READONLY_EXT_ATTR_VALUE = "TRUE";

	@Autowired
	private TranslatorService translatorService;

	public Table build(final WorkflowProcess process, final VariableSet variableSet) {
		final TableHeaders headers = buildTableHeaders();
		final TableRecords records = new TableRecords();
		final String noneditableStatus = this.translatorService.translateMessage(NON_EDITABLE);
		final String editableStatus = this.translatorService.translateMessage(EDITABLE);
		final String hiddenStatus = this.translatorService.translateMessage(HIDDEN);
		// CollectionUtils.isNotEmpty is false for both null and empty lists, so either case yields
		// a table with headers and no records.
		if (CollectionUtils.isNotEmpty(variableSet.getColumns())) {
			for (final String column : variableSet.getColumns()) {
				// Column entries are data field ids resolved against the process, and records
				// follow the order of the column list.
				final DataField dataField = process.getDataField(column);
				// Hidden is tested before editability, so an id listed in both hiddenColumns and
				// readOnlyColumns gets the hidden label, not the non-editable one.
				if (isColumnHidden(variableSet, dataField)) {
					records.add(buildTableRecord(dataField, hiddenStatus));
				} else if (isColumnNoneditable(variableSet, dataField)) {
					records.add(buildTableRecord(dataField, noneditableStatus));
				} else {
					records.add(buildTableRecord(dataField, editableStatus));
				}
			}
		}
		final Table table = new Table();
		table.setHeaders(headers);
		table.setRecords(records);
		return table;
	}

	private TableHeaders buildTableHeaders() {
		final TableHeaders headers = new TableHeaders();
		headers.add(buildTableVariableNameHeader());
		headers.add(buildTableStatusHeader());
		return headers;
	}

	private TableHeader buildTableVariableNameHeader() {
		return TableUtils.buildTableHeader(VARIABLE_NAME_TABLE_COLUMN_ID,
				this.translatorService.translateMessage(VARIABLE_NAME_TABLE_HEADER));
	}

	private TableHeader buildTableStatusHeader() {
		return TableUtils.buildTableHeader(VARIABLE_STATUS_TABLE_COLUMN_ID,
				this.translatorService.translateMessage(VARIABLE_STATUS_TABLE_HEADER));
	}

	private boolean isColumnHidden(final VariableSet variableSet, final DataField dataField) {
		return variableSet.getHiddenColumns().contains(dataField.getId());
	}

	/**
	 * Only reached for columns that are not hidden; any one of three conditions makes the column
	 * non-editable: the whole set is not editable, the field carries READONLY=TRUE, or the set
	 * lists its id among read-only columns.
	 */
	private boolean isColumnNoneditable(VariableSet variableSet, final DataField dataField) {
		return !variableSet.isEditable() || isVariableReadOnly(dataField)
				|| variableSet.getReadOnlyColumns().contains(dataField.getId());
	}

	private boolean isVariableReadOnly(final DataField dataField) {
		return ExtAttrUtils.hasExtAttr(dataField.getExtendedAttributes(), READONLY_EXT_ATTR_NAME,
				READONLY_EXT_ATTR_VALUE);
	}

	/**
	 * One row with a name cell and a status cell, keyed by the same ids used for the headers.
	 */
	private TableRecord buildTableRecord(final DataField dataField, final String status) {
		final TableRecord record = new TableRecord();
		record.addCell(VARIABLE_NAME_TABLE_COLUMN_ID, buildTableRecordVariableNameCell(dataField));
		record.addCell(VARIABLE_STATUS_TABLE_COLUMN_ID, buildTableRecordVariableStatusCell(status));
		return record;
	}

	/**
	 * The visible text is the field's name, while the bookmark is derived from the field id, so
	 * the link target depends on the id alone.
	 */
	private TableCell buildTableRecordVariableNameCell(final DataField dataField) {
		final String text = dataField.getName();
		final String bookmarkName = buildBookmarkName(dataField);
		return TableUtils.buildTableCell(text, bookmarkName);
	}

	private String buildBookmarkName(final DataField dataField) {
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}

	private TableCell buildTableRecordVariableStatusCell(final String status) {
		return TableUtils.buildTableCell(status);
	}

}
