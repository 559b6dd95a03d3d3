/*
 * Builds a two-column table of the variables an accept button sets and the values it sets them to.
 * build adds translated headers first, then one record per action in the button's action list.
 * Each record's name cell is resolved in a fixed order: a known defined variable shows translated
 * text, an id found among the process data fields shows the field's name with a bookmark to that
 * variable, and any other id is shown as is. The value cell text comes from
 * DefinedValueTranslationBuilder.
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

@Component
public class AcceptButtonActionsPointBuilder {

    /**
     * The column id is shared by the header built in buildTableVariableNameHeader and by the cell
     * added in buildTableRecord, so the two stay in step when it is changed here.
     */
    private static final String VARIABLE_NAME_TABLE_COLUMN_ID = "name";
    /**
     * A message key, not display text; it is passed through translateMessage to get the header
     * label.
     */
    private static final String VARIABLE_NAME_TABLE_HEADER = "pwe.documentation.table.header.variablename";

    /**
     * Column id shared by buildTableValueHeader and the value cell added in buildTableRecord.
     */
    private static final String VALUE_TABLE_COLUMN_ID = "value";
    private static final String VALUE_TABLE_HEADER = "pwe.documentation.table.header.value";


    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private DefinedValueTranslationBuilder definedValueTranslationBuilder;


    /**
     * Headers are set before records. The table holds one record per action, in the order
     * getActions returns them.
     */
    public Table build(WorkflowProcess process, AcceptButton acceptButton) {
        Table table = new Table();
        table.setHeaders(buildTableHeaders());
        table.setRecords(buildTableRecords(process, acceptButton));
        return table;
    }

    private TableHeaders buildTableHeaders() {
        TableHeaders headers = new TableHeaders();
        headers.add(buildTableVariableNameHeader());
        headers.add(buildTableValueHeader());
        return headers;
    }

    private TableHeader buildTableVariableNameHeader() {
        return TableUtils.buildTableHeader(VARIABLE_NAME_TABLE_COLUMN_ID, translatorService.translateMessage(VARIABLE_NAME_TABLE_HEADER));
    }

    private TableHeader buildTableValueHeader() {
        return TableUtils.buildTableHeader(VALUE_TABLE_COLUMN_ID, translatorService.translateMessage(VALUE_TABLE_HEADER));
    }

    private TableRecords buildTableRecords(WorkflowProcess process, AcceptButton acceptButton) {
        TableRecords records = new TableRecords();
        // An empty action list yields a table with headers and no records. The accept-button
        // builder only calls this when the list is not empty.
        for (AcceptButtonAction acceptButtonAction : acceptButton.getActions()) {
            records.add(buildTableRecord(process, acceptButtonAction));
        }
        return records;
    }

    private TableRecord buildTableRecord(WorkflowProcess process, AcceptButtonAction acceptButtonAction) {
        TableRecord record = new TableRecord();
        record.addCell(VARIABLE_NAME_TABLE_COLUMN_ID, buildTableRecordVariableNameCell(process, acceptButtonAction));
        record.addCell(VALUE_TABLE_COLUMN_ID, buildTableRecordValueCell(acceptButtonAction));
        return record;
    }

    /**
     * The checks run in order, so an id that is both a defined variable and a data field id shows
     * the translated defined-variable text and gets no bookmark. An id matching neither is printed
     * unchanged and has no link.
     */
    private TableCell buildTableRecordVariableNameCell(WorkflowProcess process, AcceptButtonAction acceptButtonAction) {
        String actionId = acceptButtonAction.getId();
        // The data fields are fetched before the first check, so this call also runs when the
        // defined-variable branch returns.
        DataFields dataFields = process.getDataFields();
        if (isDefinedVariable(actionId)) {
            return TableUtils.buildTableCell(buildDefinedVariableText(actionId));
        } else if (dataFields.containsElement(actionId)) {
            DataField dataField = dataFields.getDataField(actionId);
            String text = dataField.getName();
            String bookmarkName = buildBookmarkName(dataField);
            return TableUtils.buildTableCell(text, bookmarkName);
        } else {
            return TableUtils.buildTableCell(actionId);
        }
    }

    /**
     * Any DefinedVariable constant other than UNKNOWN counts as defined.
     */
    private boolean isDefinedVariable(String value) {
        DefinedVariable definedValue = DefinedVariable.getByName(value);
        switch (definedValue) {
            case UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    /**
     * The raw variable name is first turned into translation text by TextUtils and is then
     * translated as a documentation message.
     */
    private String buildDefinedVariableText(String value) {
        return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(value));
    }

    /**
     * The bookmark is derived from the data field's id, not from its display name, so the link
     * targets the variable's entry by id.
     */
    private String buildBookmarkName(DataField dataField) {
        return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
    }

    private TableCell buildTableRecordValueCell(AcceptButtonAction acceptButtonAction) {
        return TableUtils.buildTableCell(buildValueText(acceptButtonAction));
    }

    /**
     * The action's raw value is handed unchanged to DefinedValueTranslationBuilder, which produces
     * the cell text.
     */
    private String buildValueText(AcceptButtonAction acceptButtonAction) {
        return definedValueTranslationBuilder.build(acceptButtonAction.getValue());
    }

}
