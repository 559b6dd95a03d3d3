/*
 * Builds a three-column documentation table of a variable set's buttons, showing each button's
 * name, its handler as the action, and a description. For every button, build fetches the matching
 * DtButtonSpecification from the activity specification by button id, falling back to an empty
 * specification when none is found. The description cell is produced by
 * SpecificationDescriptionParagraphContentsBuilder from the specification's description, then
 * re-indented for display inside the cell. Header texts come from TranslatorService.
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
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariableSetDtButtonsPointBuilder {

	private static final String NAME_TABLE_COLUMN_ID = "name";
	private static final String NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
	private static final String ACTION_TABLE_COLUMN_ID = "action";
	private static final String ACTION_TABLE_HEADER = "pwe.documentation.table.header.action";
	private static final String DESCRIPTION_TABLE_COLUMN_ID = "description";
	private static final String DESCRIPTION_TABLE_HEADER = "pwe.documentation.table.header.description";
	/**
	 * Placeholder for the name cell when a button's name is null, empty or only whitespace.
	 */
	private static final String NO_NAME_VALUE = "-";

	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;

	/**
	 * Adds one record per button in the order getDtButtons returns them; a button without a
	 * specification still gets a row, with its description built from a default specification.
	 */
	public Table build(final WorkflowProcess process, final TranslationInfo translationInfo,
			final ActivitySpecification activitySpecification, final VariableSet variableSet) {
		final TableHeaders headers = buildTableHeaders();
		final TableRecords records = new TableRecords();
		for (final DtButton dtButton : variableSet.getDtButtons()) {
			final DtButtonSpecification dtBbuttonSpecification = getDtButtonSpecification(activitySpecification,
					dtButton);
			records.add(buildTableRecord(process, translationInfo, dtButton, dtBbuttonSpecification));
		}
		final Table table = new Table();
		table.setHeaders(headers);
		table.setRecords(records);
		return table;
	}

	private TableHeaders buildTableHeaders() {
		final TableHeaders headers = new TableHeaders();
		headers.add(buildTableNameHeader());
		headers.add(buildTableActionHeader());
		headers.add(buildTableDescriptionHeader());
		return headers;
	}

	private TableHeader buildTableNameHeader() {
		return TableUtils.buildTableHeader(NAME_TABLE_COLUMN_ID,
				this.translatorService.translateMessage(NAME_TABLE_HEADER));
	}

	private TableHeader buildTableActionHeader() {
		return TableUtils.buildTableHeader(ACTION_TABLE_COLUMN_ID,
				this.translatorService.translateMessage(ACTION_TABLE_HEADER));
	}

	private TableHeader buildTableDescriptionHeader() {
		return TableUtils.buildTableHeader(DESCRIPTION_TABLE_COLUMN_ID,
				this.translatorService.translateMessage(DESCRIPTION_TABLE_HEADER));
	}

	/**
	 * Returns the specification stored under the button id. When the map is null, empty or lacks
	 * that id, it returns a new DtButtonSpecification, so the description cell is still built
	 * rather than skipped.
	 */
	private DtButtonSpecification getDtButtonSpecification(ActivitySpecification activitySpecification,
			DtButton dtButton) {
		final String id = dtButton.getId();
		if (MapUtils.isNotEmpty(activitySpecification.getDtButtonSpecifications())
				&& activitySpecification.getDtButtonSpecifications().containsKey(id)) {
			return activitySpecification.getDtButtonSpecifications().get(id);
		}
		return new DtButtonSpecification();
	}

	/**
	 * The three cells use the same column ids as the headers, so each value lands under its
	 * matching header.
	 */
	private TableRecord buildTableRecord(final WorkflowProcess process, final TranslationInfo translationInfo,
			final DtButton dtButton, final DtButtonSpecification dtBbuttonSpecification) {
		final TableRecord record = new TableRecord();
		record.addCell(NAME_TABLE_COLUMN_ID, buildTableRecordNameCell(dtButton));
		record.addCell(ACTION_TABLE_COLUMN_ID, buildTableRecordActionCell(dtButton));
		record.addCell(DESCRIPTION_TABLE_COLUMN_ID,
				buildTableRecordDescriptionCell(process, translationInfo, dtBbuttonSpecification));
		return record;
	}

	private TableCell buildTableRecordNameCell(final DtButton dtButton) {
		// StringUtils.defaultIfBlank replaces blank names, e.g. a name of "   " or null becomes
		// "-".
		final String text = StringUtils.defaultIfBlank(dtButton.getName(), NO_NAME_VALUE);
		return buildTableCell(text);
	}

	private TableCell buildTableCell(final String text) {
		return TableUtils.buildTableCell(text);
	}

	private TableCell buildTableRecordActionCell(final DtButton dtButton) {
		// The action column shows the button's handler as it stands, with no default applied.
		final String text = dtButton.getHandler();
		return buildTableCell(text);
	}

	private TableCell buildTableRecordDescriptionCell(final WorkflowProcess process,
			final TranslationInfo translationInfo, final DtButtonSpecification dtButtonSpecification) {
		final List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process,
				translationInfo, dtButtonSpecification.getDescription());
		// Every paragraph from the description builder has its left indent set to 0, overriding
		// whatever indent it carried, before the list becomes a cell.
		contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(0)));
		return buildTableCell(contentsList);
	}

	/**
	 * Overload of buildTableCell for paragraph lists; it delegates to
	 * TableUtils.buildTableCellWithNewLines rather than the single-text form used for name and
	 * action.
	 */
	private TableCell buildTableCell(final List<ParagraphContents> contentsList) {
		return TableUtils.buildTableCellWithNewLines(contentsList);
	}

	/**
	 * Passes the process and translation info through with the raw description text; the result is
	 * the list that the description cell re-indents.
	 */
	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(final WorkflowProcess process,
			final TranslationInfo translationInfo, final String description) {
		return this.specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}

}
