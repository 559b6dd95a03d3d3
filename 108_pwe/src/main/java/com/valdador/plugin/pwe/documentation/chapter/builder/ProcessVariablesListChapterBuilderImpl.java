/*
 * Adds the process-variables chapter to generated documentation, describing each data field of a
 * workflow process. After the translated chapter title, the fields are rendered in one of two
 * ways, chosen by the configured documentation type. Business documentation gets a single
 * three-column table with one row per field. Any other type gets one numbered, bookmarked
 * subchapter per field, each holding a two-column property table. Both paths read descriptions
 * from the process specification, falling back to an empty specification for fields it does not
 * cover, and both derive bookmark names from the field id, so rows, subchapters and variable
 * references inside possible-value lists share one naming scheme.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.object.DataChooser;
import com.valdador.plugin.pwe.documentation.object.builder.DataChooserBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.DefinedValueTranslationBuilder;
import com.valdador.plugin.pwe.documentation.paragraph.builder.ParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.paragraph.builder.SpecificationDescriptionParagraphContentsBuilder;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.VariableSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.ParagraphContentsUtils;
import com.valdador.plugin.pwe.documentation.util.ParagraphIndentsUtils;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.documentation.util.TextUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.DocumentationType;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.VariableType;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.DataFields;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under an explicit name, so injection points can select this
 * ChapterBuilder by that name.
 */
@Component("processVariablesListChapterBuilder")
public class ProcessVariablesListChapterBuilderImpl implements ChapterBuilder {

	/**
	 * Constants ending in a message key are passed to the translator service rather than printed
	 * as they are, so every label shown in the chapter comes from translation.
	 */
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter.title.processvariableslist";

	/**
	 * Column ids tie each cell added to a record to the header built with the same id; the name,
	 * description and type ids belong to the business-mode table.
	 */
	private static final String VARIABLES_TABLE_NAME_COLUMN_ID = "name";
	private static final String NAME_TABLE_HEADER = "pwe.documentation.table.header.variablename";

	private static final String VARIABLES_TABLE_DESCRIPTION_COLUMN_ID = "description";
	private static final String DESCRIPTION_TABLE_HEADER = "pwe.documentation.table.header.description";

	private static final String VARIABLES_TABLE_TYPE_COLUMN_ID = "type";
	private static final String TYPE_TABLE_HEADER = "pwe.documentation.table.header.variabletype";

	/**
	 * The property name and value ids are the two columns of each per-variable table in subchapter
	 * mode; every property row fills exactly these two, except the data chooser parameters row.
	 */
	private static final String PROPERTY_NAME_TABLE_COLUMN_ID = "propertyName";
	private static final String PROPERTY_NAME_TABLE_HEADER = "pwe.documentation.table.header.propertyname";

	private static final String PROPERTY_VALUE_TABLE_COLUMN_ID = "propertyValue";
	private static final String PROPERTY_VALUE_TABLE_HEADER = "pwe.documentation.table.header.propertyvalue";

	private static final String VARIABLE_DESCRIPTION = "pwe.documentation.text.variabledescription";
	private static final String VARIABLE_TYPE = "pwe.documentation.text.variabletype";

	/**
	 * VALUES attribute contents that, when matched exactly, suppress the possible-values row;
	 * StringUtils.equals compares case-sensitively, so a lowercase roleusers would still produce a
	 * list.
	 */
	private static final String ROLEUSERS_VALUES_EXT_ATTR_VALUE = "ROLEUSERS";
	private static final String USERLIST_VALUES_EXT_ATTR_VALUE = "USERLIST";

	private static final String ARRAY = "pwe.documentation.text.array";
	/**
	 * Each extended attribute name is paired with the value passed alongside it to
	 * ExtAttrUtils.hasExtAttr to choose between the yes and no texts.
	 */
	private static final String ARRAY_EXT_ATTR_NAME = "ARRAY";
	private static final String ARRAY_EXT_ATTR_VALUE = "TRUE";

	private static final String REQUIREMENT = "pwe.documentation.text.requirement";
	private static final String REQUIREMENT_EXT_ATTR_NAME = "REQUIREMENT";
	private static final String REQUIREMENT_EXT_ATTR_VALUE = "YES";

	private static final String READ_ONLY = "pwe.documentation.text.readonly";
	private static final String READONLY_EXT_ATTR_NAME = "READONLY";
	private static final String READONLY_EXT_ATTR_VALUE = "TRUE";

	private static final String YES = "pwe.documentation.text.yes";
	private static final String NO = "pwe.documentation.text.no";

	private static final String INITIAL_VALUE = "pwe.documentation.text.initialvalue";

	private static final String POSSIBLE_VALUES_LIST = "pwe.documentation.text.possiblevalueslist";
	private static final String VALUES_EXT_ATTR_NAME = "VALUES";
	/**
	 * String.matches applies this to the whole line, so <amount> qualifies while <amount> extra or
	 * <my-var> do not, because \w covers only letters, digits and underscore.
	 */
	private static final String POSSIBLE_VALUES_VARIABLE_REGEX = "<\\w+>";

	private static final String DATA_CHOOSER_PARAMETERS = "pwe.documentation.text.datachooserparameters";
	private static final String DATA_CHOOSER_TYPE = "pwe.documentation.text.type";
	private static final String DATA_CHOOSER_FORCE_SELECTION = "pwe.documentation.text.forceselection";
	private static final String DATA_CHOOSER_MAPPINGS = "pwe.documentation.text.mappings";

	@Autowired
	private TranslatorService translatorService;

	@Autowired
	private DefinedValueTranslationBuilder definedValueTranslationBuilder;

	@Autowired
	private DataChooserBuilder dataChooserBuilder;

	@Autowired
	private ParagraphContentsBuilder paragraphContentsBuilder;

	@Autowired
	private SpecificationDescriptionParagraphContentsBuilder specificationDescriptionParagraphContentsBuilder;

	@Autowired
	private SubchapterBuilder subchapterBuilder;

	/**
	 * The chapter is added before any subchapter or table, so the variable content written next
	 * lands under this title.
	 */
	@Override
	public void build(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification, TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig) {
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, process, processSpecification, translationInfo, documentationConfig);
	}

	private void buildSubchapters(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification, TranslationInfo translationInfo,
			DocumentationConfigDto documentationConfig) {
		DataFields dataFields = process.getDataFields();

		// An empty field list leaves the chapter with only its title.
		if (!dataFields.isEmpty()) {
			// Only an exact BUSINESS result selects the compact table; any other result from
			// getByName falls through to per-variable subchapters.
			if (DocumentationType.getByName(documentationConfig.getDocumentationType()) == DocumentationType.BUSINESS) {
				buildVariablesTable(documentation, process, processSpecification, translationInfo, dataFields);
			} else {
				// The counter is seeded with 1 and advanced once per field, so subchapter numbers
				// follow the order of the data fields.
				Counter subchapterNo = new Counter(1);
				
				for (int i = 0; i < dataFields.size(); i++) {
					DataField dataField = (DataField) dataFields.get(i);
					buildSubchapter(documentation, process, processSpecification, translationInfo, dataField,
							subchapterNo.getCountAndIncrement());
				}
			}
		}
	}
	
	/**
	 * Headers and rows are built completely before the single addTable call.
	 */
	private void buildVariablesTable(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification, TranslationInfo translationInfo, DataFields dataFields) {
		
		TableHeaders headers = buildVariablesTableHeaders();
		TableRecords records = buildVariablesTableRecords(process, processSpecification, translationInfo, dataFields);
		documentation.addTable(headers, records);
	}
	
	/**
	 * Header order sets column order: name, description, type, matching the cells that
	 * buildVariablesTableRecord adds by the same ids.
	 */
	private TableHeaders buildVariablesTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildVariablesTableNameHeader());
		headers.add(buildVariablesTableDescriptionHeader());
		headers.add(buildVariablesTableTypeHeader());
		
		return headers;
	}
	
	private TableHeader buildVariablesTableNameHeader() {
		return TableUtils.buildTableHeader(VARIABLES_TABLE_NAME_COLUMN_ID,
				translatorService.translateMessage(NAME_TABLE_HEADER));
	}
	
	private TableHeader buildVariablesTableDescriptionHeader() {
		return TableUtils.buildTableHeader(VARIABLES_TABLE_DESCRIPTION_COLUMN_ID,
				translatorService.translateMessage(DESCRIPTION_TABLE_HEADER));
	}
	
	private TableHeader buildVariablesTableTypeHeader() {
		return TableUtils.buildTableHeader(VARIABLES_TABLE_TYPE_COLUMN_ID,
				translatorService.translateMessage(TYPE_TABLE_HEADER));
	}
	
	/**
	 * One record per data field in declaration order; buildSubchapters has already ruled out an
	 * empty collection.
	 */
	private TableRecords buildVariablesTableRecords(WorkflowProcess process,
			ProcessSpecification processSpecification, TranslationInfo translationInfo, DataFields dataFields) {
		TableRecords records = new TableRecords();
		
		for (int i = 0; i < dataFields.size(); i++) {
			DataField dataField = (DataField) dataFields.get(i);
			records.add(buildVariablesTableRecord(process, processSpecification, translationInfo, dataField));
		}
		
		return records;
	}
	
	private TableRecord buildVariablesTableRecord(WorkflowProcess process,
			ProcessSpecification processSpecification, TranslationInfo translationInfo, DataField dataField) {
		// A field without a specification entry gets an empty VariableSpecification, and in this
		// mode its description goes to the description builder without a blank check, while the
		// subchapter path adds a description row only when it is not blank.
		VariableSpecification variableSpecification = getVariableSpecification(processSpecification, dataField);
		List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process,
				translationInfo, variableSpecification.getDescription());
		// Each description paragraph gets a left indent of 0, overriding whatever indents the
		// paragraph builder set.
		contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(0)));
		
		String variableName = translatorService.translateVariableName(translationInfo, process, dataField);
		// The name cell carries the variable's bookmark, the same name that the subchapter path
		// and possible-value links compute from the field id.
		String bookmarkName = buildBookmarkName(dataField);
		VariableType variableType = VariableType.getType(dataField);
		String variableTypeText = buildVariableTypeText(variableType);
		
		TableRecord record = new TableRecord();
		record.addCell(VARIABLES_TABLE_NAME_COLUMN_ID, buildTableCell(variableName, bookmarkName));
		// The description paragraphs use the new-line variant of the cell builder, while the
		// property tables use the plain list variant.
		record.addCell(VARIABLES_TABLE_DESCRIPTION_COLUMN_ID, buildTableCellWithNewLines(contentsList));
		record.addCell(VARIABLES_TABLE_TYPE_COLUMN_ID, buildTableCell(variableTypeText));
		
		return record;
	}

	/**
	 * Title, bookmark, specification and rows are all computed first; then the heading, the table
	 * and a trailing blank line are written in that order, so each variable's table follows its
	 * own heading.
	 */
	private void buildSubchapter(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification, TranslationInfo translationInfo, DataField dataField,
			int subchapterNo) {
		String title = buildSubchapterTitle(process, translationInfo, dataField, subchapterNo);
		String bookmarkName = buildBookmarkName(dataField);
		VariableSpecification variableSpecification = getVariableSpecification(processSpecification, dataField);
		TableHeaders headers = buildTableHeaders();
		TableRecords records = buildTableRecords(process, translationInfo, dataField, variableSpecification);

		documentation.addBookmarkedSubchapter(title, bookmarkName);
		buildPoint(documentation, headers, records);
		documentation.addNewLine();
	}

	/**
	 * For subchapterNo 3 and a translated variable name Amount, the title is 3. Amount.
	 */
	private String buildSubchapterTitle(WorkflowProcess process, TranslationInfo translationInfo,
			DataField dataField, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(translatorService.translateVariableName(translationInfo, process, dataField));

		return title.toString();
	}

	private String buildBookmarkName(DataField dataField) {
		return BookmarkNameUtils.getNameForProcessVariable(dataField.getId());
	}

	/**
	 * Looks up the field id in the specification's map; an empty map or a missing id yields a
	 * fresh VariableSpecification instead of null, so callers can read its description directly.
	 */
	private VariableSpecification getVariableSpecification(ProcessSpecification processSpecification,
			DataField dataField) {
		String id = dataField.getId();

		// MapUtils.isNotEmpty also returns false for a null map, so a specification without
		// variable entries falls through to the empty result.
		if (MapUtils.isNotEmpty(processSpecification.getVariableSpecifications())
				&& processSpecification.getVariableSpecifications().containsKey(id)) {
			return processSpecification.getVariableSpecifications().get(id);
		}

		return new VariableSpecification();
	}
	
	private TableHeaders buildTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildTablePropertyNameHeader());
		headers.add(buildTablePropertyValueHeader());
		
		return headers;
	}

	private TableHeader buildTablePropertyNameHeader() {
		return TableUtils.buildTableHeader(PROPERTY_NAME_TABLE_COLUMN_ID,
				translatorService.translateMessage(PROPERTY_NAME_TABLE_HEADER));
	}

	private TableHeader buildTablePropertyValueHeader() {
		return TableUtils.buildTableHeader(PROPERTY_VALUE_TABLE_COLUMN_ID,
				translatorService.translateMessage(PROPERTY_VALUE_TABLE_HEADER));
	}

	/**
	 * Row order is fixed: description when not blank; then type, array, required and read-only
	 * always; then initial value and possible values when present; and finally the data chooser
	 * block for data chooser variables.
	 */
	private TableRecords buildTableRecords(WorkflowProcess process, TranslationInfo translationInfo,
			DataField dataField, VariableSpecification variableSpecification) {
		VariableType variableType = VariableType.getType(dataField);
		TableRecords records = new TableRecords();

		if (StringUtils.isNotBlank(variableSpecification.getDescription())) {
			records.add(buildVariableDescriptionTableRecord(process, translationInfo, variableSpecification));
		}
		records.add(buildTypeTableRecord(variableType));
		records.add(buildArrayTableRecord(dataField));
		records.add(buildRequirementTableRecord(dataField));
		records.add(buildReadOnlyTableRecord(dataField));

		if (StringUtils.isNotBlank(dataField.getInitialValue())) {
			records.add(buildInitialValueTableRecord(dataField));
		}
		if (shouldBuildPossibleValuesTableRecord(dataField)) {
			records.add(buildPossibleValuesTableRecord(process, dataField));
		}
		// The DataChooser is built once and shared by the type and force selection rows; the
		// parameters row goes first, ahead of them, and the mappings row is added only when the
		// chooser has mappings.
		if (variableType.equals(VariableType.DATA_CHOOSER)) {
			DataChooser dataChooser = buildDataChooser(dataField);
			records.add(buildDataChooserParametersTableRecord());
			records.add(buildDataChooserTypeTableRecord(dataChooser));
			records.add(buildDataChooserForceSelectionTableRecord(dataChooser));
			if (CollectionUtils.isNotEmpty((dataChooser.getMappings()))) {
				records.add(buildDataChooserMappingsTableRecord(process, dataChooser));
			}
		}

		return records;
	}
	
	/**
	 * Uses the same left-zero indenting as the business table, so descriptions are laid out alike
	 * in both modes.
	 */
	private TableRecord buildVariableDescriptionTableRecord(WorkflowProcess process, TranslationInfo translationInfo,
			VariableSpecification variableSpecification) {
		List<ParagraphContents> contentsList = buildSpecificationDescriptionParagraphContents(process,
				translationInfo, variableSpecification.getDescription());
		contentsList.forEach(contents -> contents.setIndents(ParagraphIndentsUtils.buildLeft(0)));
		
		return buildTableRecord(VARIABLE_DESCRIPTION, contentsList);
	}
	
	private TableRecord buildTypeTableRecord(VariableType variableType) {
		String text = buildVariableTypeText(variableType);

		return buildTableRecord(VARIABLE_TYPE, text);
	}
	
	/**
	 * The enum constant name is turned into translation text by TextUtils and then translated, so
	 * each VariableType is shown through the documentation message for its generated text.
	 */
	private String buildVariableTypeText(VariableType variableType) {
		String type = variableType.name();

		return translatorService.translateDocumentationMessageForText(TextUtils.generateTranslationText(type));
	}
	
	private TableRecord buildArrayTableRecord(DataField dataField) {
		String text = buildArray(dataField);

		return buildTableRecord(ARRAY, text);
	}
	
	/**
	 * Yields the yes text only when hasExtAttr confirms ARRAY with the value TRUE; otherwise the
	 * no text.
	 */
	private String buildArray(DataField dataField) {
		ExtendedAttributes extAttrs = dataField.getExtendedAttributes();

		if (ExtAttrUtils.hasExtAttr(extAttrs, ARRAY_EXT_ATTR_NAME, ARRAY_EXT_ATTR_VALUE)) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}
	
	private TableRecord buildRequirementTableRecord(DataField dataField) {
		String propertyValue = buildRequirement(dataField);

		return buildTableRecord(REQUIREMENT, propertyValue);
	}
	
	/**
	 * Same yes or no rule as buildArray, keyed on REQUIREMENT with the value YES.
	 */
	private String buildRequirement(DataField dataField) {
		ExtendedAttributes extAttrs = dataField.getExtendedAttributes();

		if (ExtAttrUtils.hasExtAttr(extAttrs, REQUIREMENT_EXT_ATTR_NAME, REQUIREMENT_EXT_ATTR_VALUE)) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}
	
	private TableRecord buildReadOnlyTableRecord(DataField dataField) {
		String propertyValue = builReadOnly(dataField);

		return buildTableRecord(READ_ONLY, propertyValue);
	}

	/**
	 * Same yes or no rule as buildArray, keyed on READONLY with the value TRUE.
	 */
	private String builReadOnly(DataField dataField) {
		ExtendedAttributes extAttrs = dataField.getExtendedAttributes();

		if (ExtAttrUtils.hasExtAttr(extAttrs, READONLY_EXT_ATTR_NAME, READONLY_EXT_ATTR_VALUE)) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}
	
	private TableRecord buildInitialValueTableRecord(DataField dataField) {
		return buildTableRecord(INITIAL_VALUE, buildInitialValueText(dataField));
	}
	
	/**
	 * The raw initial value is rendered through definedValueTranslationBuilder; buildTableRecords
	 * calls this only for non-blank values.
	 */
	private String buildInitialValueText(DataField dataField) {
		return definedValueTranslationBuilder.build(dataField.getInitialValue());
	}
	
	/**
	 * A field without a VALUES attribute yields false; VALUES set to ROLEUSERS or USERLIST yields
	 * false; VALUES holding the two lines Low and High yields true and produces the list row.
	 */
	private boolean shouldBuildPossibleValuesTableRecord(DataField dataField) {
		if (ExtAttrUtils.hasExtAttr(dataField.getExtendedAttributes(), VALUES_EXT_ATTR_NAME)) {
			String possibleValues = ExtAttrUtils.getExtAttrValue(dataField.getExtendedAttributes(), VALUES_EXT_ATTR_NAME);
			
			return !StringUtils.equals(possibleValues, ROLEUSERS_VALUES_EXT_ATTR_VALUE) 
					&& !StringUtils.equals(possibleValues, USERLIST_VALUES_EXT_ATTR_VALUE);
		}
		
		return false;
	}
	
	private TableRecord buildPossibleValuesTableRecord(WorkflowProcess process, DataField dataField) {
		List<String> values = buildValuesList(dataField.getExtendedAttributes());
		List<ParagraphContents> numberedList = buildPossibleValuesNumberedList(process, values);

		return buildTableRecord(POSSIBLE_VALUES_LIST, numberedList);
	}
	
	/**
	 * Splits on line feeds, so a value holding Low, a line break and High gives the two entries
	 * Low and High.
	 */
	private List<String> buildValuesList(ExtendedAttributes extAttrs) {
		String values = ExtAttrUtils.getExtAttrValue(extAttrs, VALUES_EXT_ATTR_NAME);

		return Arrays.asList(values.split("\n"));
	}
	
	/**
	 * Each entry becomes one paragraph: a reference to an existing variable becomes text carrying
	 * that variable's bookmark name, and anything else stays literal text.
	 */
	private List<ParagraphContents> buildPossibleValuesNumberedList(WorkflowProcess process, List<String> list) {
		List<ParagraphContents> numberedList = new ArrayList<>();
		
		if(CollectionUtils.isNotEmpty(list)) {
			for (String text : list) {
				if(isVariablePossibleValue(process, text)) {
					// substringBetween strips the angle brackets, turning <amount> into amount.
					String id = StringUtils.substringBetween(text, "<", ">");
					numberedList.add(buildVariableContents(process, id));
				} else {
					numberedList.add(buildContents(text));
				}
			}
		}
		
		return numberedList;
	}
	
	// A value written as <id> refers to another process variable when such an id exists
	private boolean isVariablePossibleValue(WorkflowProcess process, String text) {
		if (text.matches(POSSIBLE_VALUES_VARIABLE_REGEX)) {
			String id = StringUtils.substringBetween(text, "<", ">");
			
			// Text shaped like <unknown> whose id is not among the process data fields returns
			// false and is kept as literal text by the caller.
			return process.getDataFields().containsElement(id);
		}

		return false;
	}
	
	private ParagraphContents buildVariableContents(WorkflowProcess process, String id) {
		// The id was already confirmed by isVariablePossibleValue, and the link text is the
		// field's name attribute, not the translated name used in titles and table rows.
		DataField dataField = process.getDataField(id);

		String text = dataField.getName();
		String bookmarkName = buildBookmarkName(dataField);

		return ParagraphContentsUtils.build(text, bookmarkName);
	}
	
	private ParagraphContents buildContents(String text) {
		return ParagraphContentsUtils.build(text);
	}
	
	private DataChooser buildDataChooser(DataField dataField) {
		return dataChooserBuilder.build(dataField);
	}
	
	/**
	 * Marked merged and given a single cell without a column id, unlike the two-cell property rows
	 * around it.
	 */
	private TableRecord buildDataChooserParametersTableRecord() {
		TableRecord record = new TableRecord();

		record.setMerged(true);
		record.addCell(buildTableCell(translatorService.translateMessage(DATA_CHOOSER_PARAMETERS)));

		return record;
	}
	
	private TableRecord buildDataChooserTypeTableRecord(DataChooser dataChooser) {
		String propertyValue = buildDataChooserType(dataChooser);

		return buildTableRecord(DATA_CHOOSER_TYPE, propertyValue);
	}
	
	/**
	 * The chooser type string is passed directly to the text translator, without the TextUtils
	 * conversion applied to variable types.
	 */
	private String buildDataChooserType(DataChooser dataChooser) {
		return translatorService.translateDocumentationMessageForText(dataChooser.getType());
	}
	
	private TableRecord buildDataChooserForceSelectionTableRecord(DataChooser dataChooser) {
		String propertyValue = buildDataChooserForceSelection(dataChooser);

		return buildTableRecord(DATA_CHOOSER_FORCE_SELECTION, propertyValue);
	}
	
	/**
	 * Yes or no follows the chooser's forceSelection flag rather than an extended attribute.
	 */
	private String buildDataChooserForceSelection(DataChooser dataChooser) {
		if (dataChooser.isForceSelection()) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}
	
	private TableRecord buildDataChooserMappingsTableRecord(WorkflowProcess process, DataChooser dataChooser) {
		List<ParagraphContents> numberedList = buildDataChooserNumberedList(process, dataChooser.getMappings());

		return buildTableRecord(DATA_CHOOSER_MAPPINGS, numberedList);
	}
	
	/**
	 * Mapping strings are turned into paragraphs by paragraphContentsBuilder, which also receives
	 * the process.
	 */
	private List<ParagraphContents> buildDataChooserNumberedList(WorkflowProcess process, List<String> values) {
		return paragraphContentsBuilder.build(process, values);
	}
	
	/**
	 * Shared by all single-value property rows: the key is translated for the name column, and the
	 * value, already translated or built by the caller, fills the value column as is.
	 */
	private TableRecord buildTableRecord(String propertyNameKey, String propertyValue) {
		TableRecord record = new TableRecord();
		record.addCell(PROPERTY_NAME_TABLE_COLUMN_ID, 
				buildTableCell(translatorService.translateMessage(propertyNameKey)));
		record.addCell(PROPERTY_VALUE_TABLE_COLUMN_ID, 
				buildTableCell(propertyValue));
		
		return record;
	}
	
	/**
	 * List variant, used for descriptions, possible values and mappings, where the value cell
	 * holds several paragraphs.
	 */
	private TableRecord buildTableRecord(String propertyNameKey, List<ParagraphContents> numberedList) {
		TableRecord record = new TableRecord();
		
		record.addCell(PROPERTY_NAME_TABLE_COLUMN_ID, 
				buildTableCell(translatorService.translateMessage(propertyNameKey)));
		record.addCell(PROPERTY_VALUE_TABLE_COLUMN_ID, 
				buildTableCell(numberedList));
		
		return record;
	}
	
	private TableCell buildTableCell(ParagraphContents contents) {
		return TableUtils.buildTableCell(contents);
	}
	
	private TableCell buildTableCell(String text) {
		return TableUtils.buildTableCell(text);
	}
	
	/**
	 * The bookmark name is set on the cell after it is built; business-mode name cells are built
	 * this way.
	 */
	private TableCell buildTableCell(String text, String bookmarkName) {
		TableCell tableCell = buildTableCell(text);

		tableCell.setBookmarkName(bookmarkName);

		return tableCell;
	}
	
	private TableCell buildTableCell(List<ParagraphContents> numberedList) {
		return TableUtils.buildTableCell(numberedList);
	}
	
	private TableCell buildTableCellWithNewLines(List<ParagraphContents> contentsList) {
		return TableUtils.buildTableCellWithNewLines(contentsList);
	}

	private List<ParagraphContents> buildSpecificationDescriptionParagraphContents(WorkflowProcess process,
			TranslationInfo translationInfo, String description) {
		return specificationDescriptionParagraphContentsBuilder.build(process, translationInfo, description);
	}

	/**
	 * Delegates the table to subchapterBuilder, which receives the document along with the headers
	 * and rows.
	 */
	private void buildPoint(Documentation documentation, TableHeaders headers, TableRecords records) {
		subchapterBuilder.build(documentation, headers, records);
	}
	
}
