/*
 * Builds a two-column table (variable name, status) describing how a variable set presents each of
 * its process variables. build translates the three status labels once, then walks the set's
 * column ids in order, resolves each id to a DataField of the given process and turns it into one
 * record. Status is chosen in a fixed precedence: hidden, then non-editable, then editable. The
 * column ids used for the headers ("name", "status") are the same ones each record uses for its
 * cells, which is what lines cells up under their headers.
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

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariableSetColumnsPointBuilderImpl implements VariableSetColumnsPointBuilder {

	/**
	 * Message keys for the three possible status texts, resolved through translatorService.
	 */
	private static final String NON_EDITABLE = "pwe.documentation.text.noneditable";
	private static final String EDITABLE = "pwe.documentation.text.editable";
	private static final String HIDDEN = "pwe.documentation.text.hidden";

	private static final String VARIABLE_NAME_TABLE_COLUMN_ID = "name";
	private static final String VARIABLE_NAME_TABLE_HEADER = "pwe.documentation.table.header.variablename";
	private static final String VARIABLE_STATUS_TABLE_COLUMN_ID = "status";
	private static final String VARIABLE_STATUS_TABLE_HEADER = "pwe.documentation.table.header.status";

	/**
	 * A data field counts as read-only when it carries an extended attribute with this name and
	 * this value.
	 */
	private static final String READONLY_EXT_ATTR_NAME = "READONLY";
	private static final String READONLY_EXT_ATTR_VALUE = "TRUE";

	@Autowired
	private TranslatorService translatorService;

	@Override
	public Table build(WorkflowProcess process, VariableSet variableSet) {
		TableHeaders header = buildTableHeaders();
		TableRecords records = new TableRecords();
		// Translated once per table rather than once per row, so every record with a given status
		// shares the same string.
		String nonEditable = translatorService.translateMessage(NON_EDITABLE);
		String editable = translatorService.translateMessage(EDITABLE);
		String hidden = translatorService.translateMessage(HIDDEN);

		// A null or empty column list yields a table that has headers but no records.
		if (CollectionUtils.isNotEmpty(variableSet.getColumns())) {
			for (String columnId : variableSet.getColumns()) {
				DataField dataField = process.getDataField(columnId);

				// Hidden wins over non-editable: a column listed in both the hidden columns and
				// the read-only columns is reported as hidden only.
				if (isColumnHidden(variableSet, dataField)) {
					records.add(buildTableRecord(dataField, hidden));
				} else if (isColumnNoneditable(variableSet, dataField)) {
					records.add(buildTableRecord(dataField, nonEditable));
				} else {
					records.add(buildTableRecord(dataField, editable));
				}
			}
		}

		Table table = new Table();
		table.setHeaders(header);
		table.setRecords(records);
		return table;
	}

	private TableHeaders buildTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildTableVariableNameHeader());
		headers.add(buildTableStatusHeader());
		return headers;
	}

	private TableHeader buildTableVariableNameHeader() {
		return TableUtils.buildTableHeader(VARIABLE_NAME_TABLE_COLUMN_ID,
				translatorService.translateMessage(VARIABLE_NAME_TABLE_HEADER));
	}

	private TableHeader buildTableStatusHeader() {
		return TableUtils.buildTableHeader(VARIABLE_STATUS_TABLE_COLUMN_ID,
				translatorService.translateMessage(VARIABLE_STATUS_TABLE_HEADER));
	}

	private boolean isColumnHidden(VariableSet variableSet, DataField dataField) {
		return variableSet.getHiddenColumns().contains(dataField.getId());
	}

	/**
	 * True if the whole set is not editable, if the field has READONLY=TRUE, or if its id is in
	 * the set's read-only columns. For example, an editable set with a plain field listed in its
	 * read-only columns still gives non-editable.
	 */
	private boolean isColumnNoneditable(VariableSet variableSet, DataField dataField) {
		return !variableSet.isEditable() || isVariableReadOnly(dataField)
				|| variableSet.getReadOnlyColumns().contains(dataField.getId());
	}

	private boolean isVariableReadOnly(DataField dataField) {
		return ExtAttrUtils.hasExtAttr(dataField.getExtendedAttributes(), READONLY_EXT_ATTR_NAME,
				READONLY_EXT_ATTR_VALUE);
	}

	private TableRecord buildTableRecord(DataField dataField, String status) {
		TableRecord record = new TableRecord();
		record.addCell(VARIABLE_NAME_TABLE_COLUMN_ID, buildTableRecordVariableNameCell(dataField));
		record.addCell(VARIABLE_STATUS_TABLE_COLUMN_ID, buildTableRecordVariableStatusCell(status));
		return record;
	}

	/**
	 * The cell shows the field's display name but carries a bookmark name built from the field id
	 * by BookmarkNameUtils.
	 */
	private TableCell buildTableRecordVariableNameCell(DataField dataField) {
		String text = dataField.getName();
		String bookmarkName = buildBookmarkName(dataField);
		return TableUtils.buildTableCell(text, bookmarkName);
	}

	private String buildBookmarkName(DataField dataField) {
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}

	private TableCell buildTableRecordVariableStatusCell(String status) {
		return TableUtils.buildTableCell(status);
	}

}
