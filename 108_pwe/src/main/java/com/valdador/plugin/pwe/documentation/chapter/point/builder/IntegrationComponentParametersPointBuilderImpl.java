/*
 * Builds a two-column name/value table for the parameters of one integration component. build
 * fetches the component's context variables once and passes them, with the process, to every row,
 * one row per parameter in list order. The value cell is chosen by the shape of the parameter's
 * value list: empty, array or single. Array and single values are rendered by separate injected
 * builders that both receive the context variables. The name column gets a fixed width that is
 * applied to its header and to each of its cells.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.IntegrationComponent;
import com.valdador.plugin.pwe.documentation.object.IntegrationComponentParameter;
import com.valdador.plugin.pwe.documentation.paragraph.builder.IntegrationComponentParameterValueNumberedListBuilder;
import com.valdador.plugin.pwe.documentation.paragraph.builder.IntegrationComponentParameterValueParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.math.BigInteger;
import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class IntegrationComponentParametersPointBuilderImpl implements IntegrationComponentParametersPointBuilder {

    private static final String NAME_TABLE_COLUMN_ID = "name";
    private static final String NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
    /**
     * This width is applied to the name header and to every name cell; the value column gets no
     * width here.
     */
    private static final BigInteger NAME_TABLE_CELL_WIDTH = BigInteger.valueOf(2700);
    private static final String VALUE_TABLE_COLUMN_ID = "value";
    private static final String VALUE_TABLE_HEADER = "pwe.documentation.table.header.value";

    @Autowired
    private TranslatorService translatorService;

    @Autowired
    private IntegrationComponentParameterValueNumberedListBuilder integrationComponentParameterValueNumberedListBuilder;

    @Autowired
    private IntegrationComponentParameterValueParagraphContentsBuilder integrationComponentParameterValueParagraphContentsBuilder;

    @Override
    public Table build(WorkflowProcess process, IntegrationComponent integrationComponent) {
        TableHeaders headers = buildTableHeaders();
        TableRecords records = new TableRecords();
        // Fetched once per component rather than once per parameter, so every row's value builders
        // receive the same list.
        List<ContextVariable<?>> contextVariables = integrationComponent.getContextVariables();
        for (IntegrationComponentParameter parameter : integrationComponent.getParameters()) {
            records.add(buildTableRecord(process, contextVariables, parameter));
        }
        Table table = new Table();
        table.setHeaders(headers);
        table.setRecords(records);
        return table;
    }

    private TableHeaders buildTableHeaders() {
        TableHeaders headers = new TableHeaders();
        headers.add(buildTableNameTypeHeader());
        headers.add(buildTableValueHeader());
        return headers;
    }

    private TableHeader buildTableNameTypeHeader() {
        // The translated header is keyed by the same column id that buildTableRecord uses for the
        // name cells.
        TableHeader header = TableUtils.buildTableHeader(NAME_TABLE_COLUMN_ID, translatorService.translateMessage(NAME_TABLE_HEADER));
        header.setWidth(NAME_TABLE_CELL_WIDTH);
        return header;
    }

    private TableHeader buildTableValueHeader() {
        return TableUtils.buildTableHeader(VALUE_TABLE_COLUMN_ID, translatorService.translateMessage(VALUE_TABLE_HEADER));
    }

    private TableRecord buildTableRecord(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter paremeter) {
        TableRecord record = new TableRecord();
        record.addCell(NAME_TABLE_COLUMN_ID, buildTableRecordNameCell(paremeter));
        record.addCell(VALUE_TABLE_COLUMN_ID, buildTableRecordValueCell(process, contextVariables, paremeter));
        return record;
    }

    private TableCell buildTableRecordNameCell(IntegrationComponentParameter parameter) {
        TableCell cell = buildTableCell(parameter.getName());
        // Setting the same width on each cell as on the header keeps every cell of the name column
        // matched to its header.
        cell.setWidth(NAME_TABLE_CELL_WIDTH);
        return cell;
    }

    private TableCell buildTableCell(String text) {
        return TableUtils.buildTableCell(text);
    }

    private TableCell buildTableRecordValueCell(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter parameter) {
        // Spring's CollectionUtils.isEmpty is true for null as well as for an empty list, so a
        // parameter without values gets a blank cell and neither value builder is called. This
        // check must stay first because both branches below read from the list.
        if (CollectionUtils.isEmpty(parameter.getValue())) {
            return buildEmptyTableCell();
        }
        // The isArray flag decides the layout, not the list size: an array parameter with a single
        // value still becomes a one-entry numbered list.
        if (parameter.isArray()) {
            return buildTableRecordArrayValueCell(process, contextVariables, parameter);
        }
        return buildTableRecordSingleValueCell(process, contextVariables, parameter);
    }

    private TableCell buildEmptyTableCell() {
        // Uses an empty string rather than null, so the cell is built through the same text path
        // as the name cells.
        return buildTableCell("");
    }

    private TableCell buildTableRecordArrayValueCell(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter parameter) {
        List<ParameterValue> values = parameter.getValue();
        // All values go to the numbered-list builder in one call, together with the shared context
        // variables.
        List<ParagraphContents> numberedList = integrationComponentParameterValueNumberedListBuilder.build(process, contextVariables, values);
        return buildTableCell(numberedList);
    }

    private TableCell buildTableRecordSingleValueCell(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter parameter) {
        // Only the first value is rendered. For a non-array parameter whose list is [a, b], the
        // cell shows a alone. The emptiness check in buildTableRecordValueCell guarantees that
        // index 0 exists.
        ParameterValue value = parameter.getValue().get(0);
        ParagraphContents contents = integrationComponentParameterValueParagraphContentsBuilder.build(process, contextVariables, value);
        return buildTableCell(contents);
    }

    private TableCell buildTableCell(ParagraphContents contents) {
        return TableUtils.buildTableCell(contents);
    }

    private TableCell buildTableCell(List<ParagraphContents> numberedList) {
        return TableUtils.buildTableCell(numberedList);
    }

}
