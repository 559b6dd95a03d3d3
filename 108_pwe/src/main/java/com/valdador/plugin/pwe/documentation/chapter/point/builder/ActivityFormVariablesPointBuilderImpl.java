/*
 * Renders an activity form's variables as a table subchapter. build pairs every form variable with
 * the specification stored under its id, then scans those pairs once to decide whether a remarks
 * column is needed. That same flag drives both the header list and every record, so headers and
 * cells stay aligned. Each record holds the translated variable name, a yes/no read-only text and,
 * when the flag is set, the description rendered as paragraphs. The finished headers and records
 * go to SubchapterBuilder under an untranslated title key.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.ActivityForm;
import com.valdador.plugin.pwe.documentation.object.FormVariable;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.DescriptionSpecification;
import com.valdador.plugin.pwe.documentation.specification.FormVariableSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.documentation.util.VariableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.math.BigInteger;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Value;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("activityFormVariablesPointBuilder")
public class ActivityFormVariablesPointBuilderImpl implements ActivityPointBuilder {

	/**
	 * Passed to the subchapter builder as a message key, while the column labels below are
	 * translated here before use.
	 */
	private static final String POINT_TITLE = "pwe.documentation.point.title.formvariables";

	/**
	 * Column ids tie each header to the cells that records add under the same id, so a header and
	 * its cells must share one constant.
	 */
	private static final String NAME_TABLE_COLUMN_ID = "name";
	private static final String NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
	private static final String READ_ONLY_TABLE_COLUMN_ID = "readonly";
	private static final String READ_ONLY_TABLE_HEADER = "pwe.documentation.table.header.readonly";
	/**
	 * Fixed width set only on the read-only header; the name and remarks headers get no width
	 * here.
	 */
	private static final BigInteger READ_ONLY_TABLE_CELL_WIDTH = BigInteger.valueOf(2000);
	private static final String REMARKS_TABLE_COLUMN_ID = "remarks";
	private static final String REMARKS_TABLE_HEADER = "pwe.documentation.table.header.remarks";

	private static final String YES = "pwe.documentation.text.yes";
	private static final String NO = "pwe.documentation.text.no";

	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	@Override
	public void build(Documentation documentation, WorkflowProcess process, TranslationInfo translationInfo,
			Activity activity, ActivitySpecification activitySpecification, ActivityForm activityForm) {
		List<DefinitionSpecificationPair> pairs = buildParis(activitySpecification, activityForm);
		// Computed once over all pairs: if even one variable has a description, every row gets a
		// remarks cell, built from whatever description the other rows carry.
		boolean anyDescriptionPresent = isAnyDescriptionPresent(pairs);

		TableHeaders headers = buildTableHeaders(anyDescriptionPresent);
		TableRecords records = new TableRecords();
		for (DefinitionSpecificationPair pair : pairs) {
			records.add(buildTableRecord(process, translationInfo, pair, anyDescriptionPresent));
		}
		// Called even when there are no records, so a form without variables still yields a
		// subchapter with just the name and read-only headers.
		buildPoint(documentation, POINT_TITLE, headers, records);
	}

	/**
	 * Keeps the form's variable order, so rows follow it; no pair holds a null specification,
	 * because a missing one is replaced by a new instance.
	 */
	private List<DefinitionSpecificationPair> buildParis(ActivitySpecification activitySpecification,
			ActivityForm activityForm) {
		return activityForm.getFormVariables().stream()
				.map(formVariable -> new DefinitionSpecificationPair(formVariable,
						getFormVariableSpecification(activitySpecification, formVariable)))
				.collect(Collectors.toList());
	}

	/**
	 * isNotBlank is false for null, empty and whitespace-only text, so a description of only
	 * spaces does not add the remarks column.
	 */
	private boolean isAnyDescriptionPresent(List<DefinitionSpecificationPair> pairs) {
		return pairs.stream().map(DefinitionSpecificationPair::getSpecification)
				.map(DescriptionSpecification::getDescription).anyMatch(StringUtils::isNotBlank);
	}

	/**
	 * The order of the add calls fixes the column order: name, read-only, then remarks.
	 */
	private TableHeaders buildTableHeaders(boolean anyDescriptionPresent) {
		TableHeaders headers = new TableHeaders();
		headers.add(buildTableNameHeader());
		headers.add(buildTableReadOnlyHeader());
		if (anyDescriptionPresent) {
			headers.add(buildTableRemarksHeader());
		}
		return headers;
	}

	private TableHeader buildTableNameHeader() {
		return TableUtils.buildTableHeader(NAME_TABLE_COLUMN_ID,
				translatorService.translateMessage(NAME_TABLE_HEADER));
	}

	private TableHeader buildTableReadOnlyHeader() {
		TableHeader header = TableUtils.buildTableHeader(READ_ONLY_TABLE_COLUMN_ID,
				translatorService.translateMessage(READ_ONLY_TABLE_HEADER));
		header.setWidth(READ_ONLY_TABLE_CELL_WIDTH);
		return header;
	}

	private TableHeader buildTableRemarksHeader() {
		return TableUtils.buildTableHeader(REMARKS_TABLE_COLUMN_ID,
				translatorService.translateMessage(REMARKS_TABLE_HEADER));
	}

	/**
	 * Must get the same flag as buildTableHeaders; a different value would leave a cell without a
	 * column or a column without cells.
	 */
	private TableRecord buildTableRecord(WorkflowProcess process, TranslationInfo translationInfo,
			DefinitionSpecificationPair pair, boolean anyDescriptionPresent) {
		TableRecord record = new TableRecord();
		record.addCell(NAME_TABLE_COLUMN_ID, buildTableNameCell(process, translationInfo, pair.getDefinition()));
		record.addCell(READ_ONLY_TABLE_COLUMN_ID, buildTableReadOnlyCell(pair.getDefinition()));
		if (anyDescriptionPresent) {
			record.addCell(REMARKS_TABLE_COLUMN_ID,
					buildTableRemarksCell(process, translationInfo, pair.getSpecification()));
		}
		return record;
	}

	private TableCell buildTableNameCell(WorkflowProcess process, TranslationInfo translationInfo,
			FormVariable formVariable) {
		// The name resolved from the process is passed to the translator together with the
		// variable id.
		String name = VariableUtils.getName(process, formVariable.getId());
		String translatedName = translatorService.translateVariableName(translationInfo, process, formVariable.getId(),
				name);
		return TableUtils.buildTableCell(translatedName);
	}

	private TableCell buildTableReadOnlyCell(FormVariable formVariable) {
		String value = "";
		// No is shown only for a variable that is not read-only and is editable. Traced:
		// readOnly=true gives Yes whatever editable is; readOnly=false with editable=false gives
		// Yes; readOnly=false with editable=true gives No.
		if (!formVariable.isReadOnly() && formVariable.isEditable()) {
			value = translatorService.translateMessage(NO);
		} else {
			value = translatorService.translateMessage(YES);
		}
		return TableUtils.buildTableCell(value);
	}

	private TableCell buildTableRemarksCell(WorkflowProcess process, TranslationInfo translationInfo,
			FormVariableSpecification formVariableSpecification) {
		// The description is expanded into a list of paragraph contents, which
		// TableUtils.buildTableCellWithNewLines turns into a single cell.
		List<ParagraphContents> paragraphContentsList = buildSpecificationDescriptionParagraphContents(process,
				translationInfo, formVariableSpecification.getDescription());
		return TableUtils.buildTableCellWithNewLines(paragraphContentsList);
	}

	private FormVariableSpecification getFormVariableSpecification(ActivitySpecification activitySpecification,
			FormVariable formVariable) {
		String id = formVariable.getId();
		// MapUtils.isNotEmpty is false for a null map, so a null or empty specification map, or an
		// id absent from it, all fall through to a fresh FormVariableSpecification instead of
		// returning null.
		if (MapUtils.isNotEmpty(activitySpecification.getFormVariableSpecifications())
				&& activitySpecification.getFormVariableSpecifications().containsKey(id)) {
			return activitySpecification.getFormVariableSpecifications().get(id);
		} else {
			return new FormVariableSpecification();
		}
	}

	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process,
			TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}

	private void buildPoint(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records) {
		subchapterBuilder.build(documentation, titleKey, headers, records);
	}

	@Value
	private class DefinitionSpecificationPair {
		private FormVariable definition;
		private FormVariableSpecification specification;
	}
}
