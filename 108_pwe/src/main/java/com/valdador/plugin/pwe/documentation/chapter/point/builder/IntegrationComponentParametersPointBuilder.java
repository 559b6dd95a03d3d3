/*
 * Builds a two-column name/value table for the parameters of one integration component. build
 * creates the headers and reads the component's context variables once, passing them to every row.
 * It then adds one record per parameter in the order the component returns them. Each value cell
 * depends on the parameter's content: an empty cell when there are no values, a numbered list for
 * array parameters, and otherwise a single paragraph built from the first value. The two value
 * builders receive the process and the context variables along with the values.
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
public class IntegrationComponentParametersPointBuilder {

	private static final String NAME_TABLE_COLUMN_ID = "name";
	
	private static final String NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
	
	/**
	 * Width applied to both the name header and every name cell, so the column keeps one width;
	 * the value column is given no width here.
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
	
	
	/**
	 * A component with no parameters gives a table with both headers and no records. The parameter
	 * list itself must not be null, since it is iterated directly.
	 */
	public Table build(WorkflowProcess process, IntegrationComponent integrationComponent) {
		TableHeaders headers = buildTableHeaders();
		
		TableRecords records = new TableRecords();
		// Fetched once outside the loop because every parameter's value rendering uses the same
		// context variables.
		List<ContextVariable<?>> contextVariables = integrationComponent.getContextVariables();
		for (IntegrationComponentParameter parameter: integrationComponent.getParameters()) {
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
		TableHeader header = TableUtils.buildTableHeader(NAME_TABLE_COLUMN_ID, translatorService.translateMessage(NAME_TABLE_HEADER));
		header.setWidth(NAME_TABLE_CELL_WIDTH);
		return header;
	}
	
	private TableHeader buildTableValueHeader() {
		return TableUtils.buildTableHeader(VALUE_TABLE_COLUMN_ID, translatorService.translateMessage(VALUE_TABLE_HEADER));
	}
	
	/**
	 * The row stores its cells under the same ids the headers use, which links each cell to its
	 * column.
	 */
	private TableRecord buildTableRecord(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter parameter) {
		TableRecord record = new TableRecord();
		record.addCell(NAME_TABLE_COLUMN_ID, buildTableRecordNameCell(parameter));
		record.addCell(VALUE_TABLE_COLUMN_ID, buildTableRecordValueCell(process, contextVariables, parameter));
		return record;
	}
	
	private TableCell buildTableRecordNameCell(IntegrationComponentParameter parameter) {
		TableCell cell = buildTableCell(parameter.getName());
		cell.setWidth(NAME_TABLE_CELL_WIDTH);
		return cell;
	}	
	
	private TableCell buildTableCell(String text) {
		return TableUtils.buildTableCell(text);
	}
	
	private TableCell buildTableRecordValueCell(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter parameter) {
        // Checked first so that a null or empty value list never reaches the branches below;
        // Spring's CollectionUtils.isEmpty treats null as empty. For example, a parameter with no
        // values yields an empty-text cell whatever isArray returns.
        if (CollectionUtils.isEmpty(parameter.getValue())) {
            return buildEmptyTableCell();
        } else if (parameter.isArray()) {
            return buildTableRecordArrayValueCell(process, contextVariables, parameter);
        } else {
            return buildTableRecordSingleValueCell(process, contextVariables, parameter);
        }
	}
	
    private TableCell buildEmptyTableCell() {
        return buildTableCell("");
    }

    private TableCell buildTableRecordArrayValueCell(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter parameter) {
        List<ParameterValue> values = parameter.getValue();
        List<ParagraphContents> numberedList = integrationComponentParameterValueNumberedListBuilder.build(process, contextVariables, values);
        return buildTableCell(numberedList);
    }

    private TableCell buildTableRecordSingleValueCell(WorkflowProcess process, List<ContextVariable<?>> contextVariables, IntegrationComponentParameter parameter) {
        // Only the first value is rendered: for a non-array parameter with values [a, b], the cell
        // shows a alone. The earlier emptiness check guarantees that get(0) exists.
        ParameterValue value = parameter.getValue().get(0);
        ParagraphContents contents = integrationComponentParameterValueParagraphContentsBuilder.build(process, contextVariables, value);
        return buildTableCell(contents);
    }

    /**
     * The three buildTableCell overloads take a String, one paragraph, or a list of paragraphs,
     * matching the three value cases.
     */
    private TableCell buildTableCell(ParagraphContents contents) {
        return TableUtils.buildTableCell(contents);
    }
    
    private TableCell buildTableCell(List<ParagraphContents> numberedList) {
    	return TableUtils.buildTableCell(numberedList);
    }
    
    
	
}
