/*
 * Builds a three-column table (name, action, description) for the buttons of a variable set. build
 * iterates the set's buttons in order and pairs each one with the button specification found in
 * the activity specification under the button's id, or with an empty specification when there is
 * none. Name and action come from the button itself. The description cell holds paragraph contents
 * that the injected description builder produces from the specification's description and the
 * process. Headers and records use the same column ids, so each cell lands under its header.
 */
package com.valdador.plugin.pwe.documentation.chapter.point.builder;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.Table;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.DtButton;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.DtButtonSpecification;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariableSetDtButtonsPointBuilderImpl implements VariableSetDtButtonsPointBuilder {

	private static final String NAME_TABLE_COLUMN_ID = "name";
	private static final String NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
	private static final String ACTION_TABLE_COLUMN_ID = "action";
	private static final String ACTION_TABLE_HEADER = "pwe.documentation.table.header.action";
	private static final String DESCRIPTION_TABLE_COLUMN_ID = "description";
	private static final String DESCRIPTION_TABLE_HEADER = "pwe.documentation.table.header.description";

	/**
	 * Shown in the name column when the button's name is null, empty or whitespace only.
	 */
	private static final String NO_NAME_VALUE = "-";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;

	@Override
	public Table build(WorkflowProcess process, ActivitySpecification activitySpecification, VariableSet variableSet) {
		TableHeaders header = buildTableHeaders();
		TableRecords records = new TableRecords();

		// One record per button, in the list's order; an empty button list gives a table with
		// headers only.
		for (DtButton dtButton : variableSet.getDtButtons()) {
			DtButtonSpecification dtBbuttonSpecification = getDtButtonSpecification(activitySpecification, dtButton);
			records.add(buildTableRecord(process, dtButton, dtBbuttonSpecification));
		}

		Table table = new Table();
		table.setHeaders(header);
		table.setRecords(records);
		return table;
	}

	private TableHeaders buildTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildTableNameHeader());
		headers.add(buildTableActionHeader());
		headers.add(buildTableDescriptionHeader());
		return headers;
	}

	private TableHeader buildTableNameHeader() {
		return TableUtils.buildTableHeader(NAME_TABLE_COLUMN_ID,
				translatorService.translateMessage(NAME_TABLE_HEADER));
	}

	private TableHeader buildTableActionHeader() {
		return TableUtils.buildTableHeader(ACTION_TABLE_COLUMN_ID,
				translatorService.translateMessage(ACTION_TABLE_HEADER));
	}

	private TableHeader buildTableDescriptionHeader() {
		return TableUtils.buildTableHeader(DESCRIPTION_TABLE_COLUMN_ID,
				translatorService.translateMessage(DESCRIPTION_TABLE_HEADER));
	}

	/**
	 * Looks the specification up by button id. A missing or empty specification map, or an id
	 * absent from it, yields a new DtButtonSpecification, so each row still gets a description
	 * cell.
	 */
	private DtButtonSpecification getDtButtonSpecification(ActivitySpecification activitySpecification,
			DtButton dtButton) {
		String id = dtButton.getId();

		// MapUtils.isNotEmpty also returns false for a null map, which keeps containsKey and get
		// from being called on null.
		if (MapUtils.isNotEmpty(activitySpecification.getDtButtonSpecifications())
				&& activitySpecification.getDtButtonSpecifications().containsKey(id)) {
			return activitySpecification.getDtButtonSpecifications().get(id);
		}

		return new DtButtonSpecification();
	}

	private TableRecord buildTableRecord(WorkflowProcess process, DtButton dtButton,
			DtButtonSpecification dtBbuttonSpecification) {
		TableRecord record = new TableRecord();
		record.addCell(NAME_TABLE_COLUMN_ID, buildTableRecordNameCell(dtButton));
		record.addCell(ACTION_TABLE_COLUMN_ID, buildTableRecordActionCell(dtButton));
		record.addCell(DESCRIPTION_TABLE_COLUMN_ID, buildTableRecordDescriptionCell(process, dtBbuttonSpecification));
		return record;
	}

	private TableCell buildTableRecordNameCell(DtButton dtButton) {
		// For example, a button named "  " shows "-", while a button named "Save" is shown as is.
		String text = StringUtils.defaultIfBlank(dtButton.getName(), NO_NAME_VALUE);
		return buildTableCell(text);
	}

	private TableCell buildTableCell(String text) {
		return TableUtils.buildTableCell(text);
	}

	private TableCell buildTableRecordActionCell(DtButton dtButton) {
		// The handler text is used unchanged, with no default for blank values, unlike the name.
		String text = dtButton.getHandler();
		return buildTableCell(text);
	}

	private TableCell buildTableRecordDescriptionCell(WorkflowProcess process,
			DtButtonSpecification dtBbuttonSpecification) {
		ParagraphContents contents = buildSpecificationDescriptionParagraphContents(process,
				dtBbuttonSpecification.getDescription());
		// Sets the left indent to 0 so the description paragraph sits flush inside its table cell,
		// replacing the indents the builder produced.
		contents.setIndents(ParagraphIndentsUtils.buildLeft(0));
		return buildTableCell(contents);
	}

	/**
	 * Overload for paragraph contents, used for the description. The String overload is used for
	 * the plain name and action text.
	 */
	private TableCell buildTableCell(ParagraphContents contents) {
		return TableUtils.buildTableCell(contents);
	}

	private ParagraphContents buildSpecificationDescriptionParagraphContents(WorkflowProcess process,
			String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, description);
	}

}
