/*
 * Builds a four-column table documenting the auto-updates of one form variable. build creates the
 * headers once, then adds one record per AutoUpdate in list order. Each record holds the
 * translated event type, a description taken from the matching AutoUpdateSpecification, and
 * numbered lists of data-source and destination variables. Headers and cells are tied together by
 * the shared column-id constants, so a header and its cells must use the same id. Variable names
 * are resolved against the supplied process, and descriptions go through
 * SpecificationDescriptionParagraphContentsBuilder.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormVariableAutoUpdatesPointBuilderImpl implements FormVariableAutoUpdatesPointBuilder {

    /**
     * Each column has a pair of constants: an id that keys both the header and every record cell
     * of that column, and a message key that is translated for the header text.
     */
    private static final String EVENT_TYPE_TABLE_COLUMN_ID = "eventtype";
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

    @Override
    public Table build(WorkflowProcess process, FormVariable formVariable, FormVariableSpecification formVariableSpecification) {
        // Headers are built independently of the auto-updates, so a form variable with no
        // auto-updates still yields a table with all four headers and no records.
        TableHeaders headers = buildTableHeaders();
        TableRecords records = new TableRecords();
        for (AutoUpdate autoUpdate : formVariable.getAutoUpdates()) {
            records.add(buildTableRecord(process, formVariableSpecification, autoUpdate));
        }
        Table table = new Table();
        table.setHeaders(headers);
        table.setRecords(records);
        return table;
    }

    /**
     * The order of these calls sets the column order: event type, description, data sources,
     * destination variables.
     */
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

    /**
     * The specification is looked up first because only the description cell needs it; the other
     * three cells are built straight from the AutoUpdate.
     */
    private TableRecord buildTableRecord(WorkflowProcess process, FormVariableSpecification formVariableSpecification, AutoUpdate autoUpdate) {
        AutoUpdateSpecification autoUpdateSpecification = getAutoUpdateSpecification(formVariableSpecification, autoUpdate);
        TableRecord record = new TableRecord();
        record.addCell(EVENT_TYPE_TABLE_COLUMN_ID, buildTableRecordEventTypeCell(autoUpdate));
        record.addCell(DESCRIPTION_TABLE_COLUMN_ID, buildTableRecordDescriptionCell(process, autoUpdateSpecification));
        record.addCell(DATA_SOURCES_TABLE_COLUMN_ID, buildTableRecordDataSourcesCell(process, autoUpdate));
        record.addCell(DESTINATION_VARIABLES_TABLE_COLUMN_ID, buildTableRecordDestinationVariablesCell(process, autoUpdate));
        return record;
    }

    private AutoUpdateSpecification getAutoUpdateSpecification(FormVariableSpecification formVariableSpecification, AutoUpdate autoUpdate) {
        String autoUpdateId = autoUpdate.getId();
        // The lookup is keyed by the auto-update's id. MapUtils.isNotEmpty also covers a null map,
        // so a null map, an empty map or a missing key falls through to a fresh
        // AutoUpdateSpecification instead of null. For example, an auto-update with id "u1" gets a
        // new empty specification when specifications exist only for "u2".
        if (MapUtils.isNotEmpty(formVariableSpecification.getAutoUpdateSpecifications()) &&
                formVariableSpecification.getAutoUpdateSpecifications().containsKey(autoUpdateId)) {
            return formVariableSpecification.getAutoUpdateSpecifications().get(autoUpdateId);
        }
        // A new object is created for each miss, so buildTableRecordDescriptionCell can read its
        // description without a null check on the specification.
        return new AutoUpdateSpecification();
    }

    private TableCell buildTableRecordEventTypeCell(AutoUpdate autoUpdate) {
        // The event type is passed to translateDocumentationMessageForText, and the returned
        // string becomes plain cell text.
        String text = translatorService.translateDocumentationMessageForText(autoUpdate.getEventType());
        return buildTableCell(text);
    }

    private TableCell buildTableCell(String text) {
        return TableUtils.buildTableCell(text);
    }

    private TableCell buildTableRecordDescriptionCell(WorkflowProcess process, AutoUpdateSpecification autoUpdateSpecification) {
        ParagraphContents contents = buildSpecificationDescriptionParagraphContents(process, autoUpdateSpecification.getDescription());
        // Sets the left indent to 0 on the built contents, replacing whatever indents they
        // carried, before they are wrapped in the cell.
        contents.setIndents(ParagraphIndentsUtils.buildLeft(0));
        return buildTableCell(contents);
    }

    private TableCell buildTableCell(ParagraphContents contents) {
        return TableUtils.buildTableCell(contents);
    }

    private TableCell buildTableRecordDataSourcesCell(WorkflowProcess process, AutoUpdate autoUpdate) {
        List<ParagraphContents> numberedList = buildNumberedList(process, autoUpdate.getDataSources());
        return buildTableCell(numberedList);
    }

    /**
     * Shared by the data-source and destination columns. A null or empty id list gives an empty
     * list, so the cell is built from zero paragraphs instead of failing. Otherwise there is one
     * entry per id, in the given order, with duplicates kept.
     */
    private List<ParagraphContents> buildNumberedList(WorkflowProcess process, List<String> variableIds) {
        List<ParagraphContents> numberedList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(variableIds)) {
            for (String variableId : variableIds) {
                numberedList.add(buildContents(process, variableId));
            }
        }
        return numberedList;
    }

    private ParagraphContents buildContents(WorkflowProcess process, String variableId) {
        // The display text is the variable's name looked up in the process by id, while the
        // bookmark name is built from the id itself as a process-variable bookmark.
        String text = VariableUtils.getName(process, variableId);
        String bookmarkName = buildBookmarkName(variableId);
        return ParagraphContentsUtils.build(text, bookmarkName);
    }

    private String buildBookmarkName(String variableId) {
        return BookmarkNameUtils.getNameForProcessVariable(variableId);
    }

    private TableCell buildTableCell(List<ParagraphContents> numberedList) {
        return TableUtils.buildTableCell(numberedList);
    }

    /**
     * Uses the same numbered-list path as the data-source column, fed with the destination
     * variable ids instead.
     */
    private TableCell buildTableRecordDestinationVariablesCell(WorkflowProcess process, AutoUpdate autoUpdate) {
        List<ParagraphContents> numberedList = buildNumberedList(process, autoUpdate.getDestinationVariables());
        return buildTableCell(numberedList);
    }

    private ParagraphContents buildSpecificationDescriptionParagraphContents(WorkflowProcess process, String description) {
        return specificationDescriptionParagraphContentsBuilder.build(process, description);
    }

}
