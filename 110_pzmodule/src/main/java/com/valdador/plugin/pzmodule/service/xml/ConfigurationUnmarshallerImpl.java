/*
 * Parses an XML stream into a DOM and copies its values onto the Configuration the caller passes
 * in, one section per private reader method. Every reader finds nodes through the elements,
 * element and text helpers, which run XmlConstants XPath expressions against a parent element, and
 * converts strings through bool and integer. Absent list sections come back as empty lists. The
 * search, save, panel, grouping, JavaScript-action and partial-attachment sections come back as
 * non-null objects. Editable flags are applied only after both column lists are set, because they
 * mark the Column objects already built.
 */
package com.valdador.plugin.pzmodule.service.xml;

import static com.valdador.plugin.pzmodule.service.xml.XmlConstants.*;

import com.valdador.plugin.pzmodule.model.configuration.Button;
import com.valdador.plugin.pzmodule.model.configuration.Column;
import com.valdador.plugin.pzmodule.model.configuration.Configuration;
import com.valdador.plugin.pzmodule.model.configuration.DocumentFilter;
import com.valdador.plugin.pzmodule.model.configuration.ExternalJavaScriptFile;
import com.valdador.plugin.pzmodule.model.configuration.FilterInit;
import com.valdador.plugin.pzmodule.model.configuration.FilterRelation;
import com.valdador.plugin.pzmodule.model.configuration.FiltersInit;
import com.valdador.plugin.pzmodule.model.configuration.GroupSum;
import com.valdador.plugin.pzmodule.model.configuration.Grouper;
import com.valdador.plugin.pzmodule.model.configuration.GroupingConfiguration;
import com.valdador.plugin.pzmodule.model.configuration.JavaScriptActions;
import com.valdador.plugin.pzmodule.model.configuration.PanelsConfiguration;
import com.valdador.plugin.pzmodule.model.configuration.PartialAttachmentConfiguration;
import com.valdador.plugin.pzmodule.model.configuration.PrimaryKey;
import com.valdador.plugin.pzmodule.model.configuration.RelatedFilter;
import com.valdador.plugin.pzmodule.model.configuration.Save;
import com.valdador.plugin.pzmodule.model.configuration.SaveAction;
import com.valdador.plugin.pzmodule.model.configuration.SaveActionParameter;
import com.valdador.plugin.pzmodule.model.configuration.Search;
import com.valdador.plugin.pzmodule.model.configuration.SearchCriterion;
import com.valdador.plugin.pzmodule.model.configuration.SearchLocation;
import com.valdador.plugin.pzmodule.model.configuration.Sorter;
import com.valdador.plugin.pzmodule.model.configuration.ToolbarField;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a PZModuleConfig document (names in {@link XmlConstants}) into the configuration entities.
 * A missing element leaves its value null, unless XmlConstants gives a default.
 */
@Component
public class ConfigurationUnmarshallerImpl implements ConfigurationUnmarshaller {

	/**
	 * One XPath evaluator, created with the instance and reused for every lookup this class makes.
	 */
	private final XPath xpath = XPathFactory.newInstance().newXPath();

	/**
	 * Fills and returns the same Configuration object it was given. Any parse, XPath or
	 * number-format failure propagates as an exception, and the fields set before that point stay
	 * written.
	 */
	@Override
	public Configuration unmarshall(Configuration configuration, InputStream input) throws Exception {
		// The factory keeps its defaults, so the parser is not namespace-aware and the root name
		// is compared as written, prefix included.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
		Element root = document.getDocumentElement();
		// Rejects any other root before touching the configuration, so a wrong file leaves it
		// unchanged.
		if (!ROOT_NODE_NAME.equals(root.getNodeName())) {
			throw new IllegalArgumentException("Root element " + root.getNodeName() + " is not " + ROOT_NODE_NAME);
		}
		// Both lists come from the same column elements, but each columns call builds new Column
		// objects. The attached and not-attached lists therefore share no instances, and per-list
		// changes such as markEditable stay separate.
		configuration.setAttachedColumns(columns(root));
		configuration.setNotAttachedColumns(columns(root));
		configuration.setExternalJavaScriptFiles(externalJavaScriptFiles(root));
		configuration.setJavaScriptActions(javaScriptActions(root));
		configuration.setSearch(search(root));
		// A missing or blank font size falls back to the default; text that is not an integer
		// throws NumberFormatException out of unmarshall.
		configuration.setTableFontSize(integer(text(root, TABLE_FONT_SIZE_NODE_NAME), TABLE_FONT_SIZE_DEFAULT_VALUE));
		// defaultIfBlank also replaces an element that is present but empty or whitespace-only
		// with the default colour.
		configuration.setEditableColumnBackgroundColor(StringUtils.defaultIfBlank(text(root, EDITABLE_COLUMN_BACKGROUND_COLOR_NODE_NAME),
				EDITABLE_COLUMN_BACKGROUND_COLOR_DEFAULT_VALUE));
		configuration.setPanelsConfiguration(panelsConfiguration(root));
		configuration.setGroupingConfiguration(groupingConfiguration(root));
		configuration.setAttachedSorters(sorters(root, ATTACHED_SORTER_EXP));
		configuration.setNotAttachedSorters(sorters(root, NOT_ATTACHED_SORTER_EXP));
		Element attaching = element(root, ATTACHMENT_WINDOW_NODE_NAME);
		// An absent element gives null. A present element without the attribute gives
		// getAttribute's empty string, which bool also turns into null.
		configuration.setAttachmentWindow(attaching == null ? null : bool(attaching.getAttribute(ATTACHMENT_WINDOW_ATTR_NAME), null));
		// Must run after the column lists are set above, because it reads them back from the
		// configuration and flags the existing objects.
		markEditable(root, configuration.getAttachedColumns());
		markEditable(root, configuration.getNotAttachedColumns());
		configuration.setNewWindowDocumentPreview(bool(text(root, NEW_WINDOW_DOCUMENT_PREVIEW_NODE_NAME), null));
		configuration.setDecimalSeparator(text(root, DECIMAL_SEPARATOR_NODE_NAME));
		// As with every bool call, only "true" in any letter case yields true; other non-blank
		// text such as "yes" yields false, not the default.
		configuration.setLiveFiltering(bool(text(root, LIVE_FILTERING_NODE_NAME), LIVE_FILTERING_DEAFULT_VALUE));
		configuration.setEnableDuplicateChoice(bool(text(root, ENABLE_DUPLICATE_CHOICE_NODE_NAME), null));
		configuration.setButtons(buttons(root));
		configuration.setToolbarFields(toolbarFields(root));
		configuration.setFilterRelations(filterRelations(root));
		configuration.setPartialAttachmentConfiguration(partialAttachmentConfiguration(root));
		configuration.setSave(save(root));
		return configuration;
	}

	/**
	 * Builds one Column per element matched by COLUMN_EXP, in document order. Missing sub-elements
	 * leave their fields null, and filtersInit stays null when there is no filters-init element.
	 */
	private List<Column> columns(Element root) throws XPathExpressionException {
		List<Column> columns = new ArrayList<Column>();
		for (Element node : elements(root, COLUMN_EXP)) {
			Column column = new Column();
			column.setColumnId(text(node, COLUMN_ID_NODE_NAME));
			column.setName(text(node, COLUMN_NAME_NODE_NAME));
			column.setType(text(node, COLUMN_TYPE_NODE_NAME));
			// The type element is looked up again to read its attributes, which text cannot
			// return.
			Element type = element(node, COLUMN_TYPE_NODE_NAME);
			if (type != null) {
				// getAttribute returns an empty string for a missing attribute, and defaultIfEmpty
				// turns that into null; whitespace-only values are kept.
				column.setFormat(StringUtils.defaultIfEmpty(type.getAttribute(COLUMN_FORMAT_ATTR_NAME), null));
				column.setInputFormat(StringUtils.defaultIfEmpty(type.getAttribute(COLUMN_INPUT_FORMAT_ATTR_NAME), null));
			}
			column.setFilterable(bool(text(node, COLUMN_FILTERABLE_NODE_NAME), null));
			column.setHidden(bool(text(node, COLUMN_HIDDEN_NODE_NAME), null));
			column.setHiddenInAttached(bool(text(node, COLUMN_HIDDEN_IN_ATTACHED_NODE_NAME), null));
			column.setWordWrap(bool(text(node, COLUMN_WORD_WRAP_NODE_NAME), null));
			column.setCellTooltip(bool(text(node, COLUMN_CELL_TOOLTIP_NODE_NAME), null));
			column.setWidth(integer(text(node, COLUMN_WIDTH_NODE_NAME), null));
			column.setAlign(text(node, COLUMN_ALIGN_NODE_NAME));
			column.setExpression(text(node, COLUMN_EXPRESSION_NODE_NAME));
			Element filtersInit = element(node, FILTERS_INIT_NODE_NAME);
			if (filtersInit != null) {
				FiltersInit init = new FiltersInit();
				init.setEq(filterInit(filtersInit, EQ_FILTERS_INIT_NODE_NAME));
				init.setGt(filterInit(filtersInit, GT_FILTERS_INIT_NODE_NAME));
				init.setLt(filterInit(filtersInit, LT_FILTERS_INIT_NODE_NAME));
				column.setFiltersInit(init);
			}
			columns.add(column);
		}
		return columns;
	}

	/**
	 * Returns null when the named child is missing. Otherwise it returns the type attribute (an
	 * empty string when absent, since getAttribute is used here) and the trimmed text.
	 */
	private FilterInit filterInit(Element filtersInit, String name) throws XPathExpressionException {
		Element node = element(filtersInit, name);
		if (node == null) {
			return null;
		}
		FilterInit filterInit = new FilterInit();
		filterInit.setType(node.getAttribute(FILTER_INIT_TYPE_ATTR_NAME));
		filterInit.setValue(node.getTextContent().trim());
		return filterInit;
	}

	/**
	 * Collects the trimmed ids of all editable-column elements and sets each column's flag to
	 * whether its id is among them. Columns not listed get false rather than null, and a column
	 * with a null id is never editable.
	 */
	private void markEditable(Element root, List<Column> columns) throws XPathExpressionException {
		List<String> editable = new ArrayList<String>();
		for (Element node : elements(root, EDITABLE_COLUMN_EXP)) {
			editable.add(node.getTextContent().trim());
		}
		for (Column column : columns) {
			column.setEditable(editable.contains(column.getColumnId()));
		}
	}

	/**
	 * One entry per matched element, holding its trimmed text; an empty element still yields an
	 * entry with an empty file name.
	 */
	private List<ExternalJavaScriptFile> externalJavaScriptFiles(Element root) throws XPathExpressionException {
		List<ExternalJavaScriptFile> files = new ArrayList<ExternalJavaScriptFile>();
		for (Element node : elements(root, EXTERNAL_JAVA_SCRIPT_FILE_EXP)) {
			ExternalJavaScriptFile file = new ExternalJavaScriptFile();
			file.setFileName(node.getTextContent().trim());
			files.add(file);
		}
		return files;
	}

	/**
	 * Always returns an object. Each handler stays null when the element or its attribute is
	 * missing, because attribute tells absence apart from an empty value.
	 */
	private JavaScriptActions javaScriptActions(Element root) throws XPathExpressionException {
		JavaScriptActions actions = new JavaScriptActions();
		Element node = element(root, JAVA_SCRIPT_ACTIONS_NODE_NAME);
		if (node != null) {
			actions.setAttach(attribute(node, ATTACH_ATTR_NAME));
			actions.setBoxReady(attribute(node, BOX_READY_ATTR_NAME));
			actions.setDeselect(attribute(node, DESELECT_ATTR_NAME));
			actions.setDetach(attribute(node, DETACH_ATTR_NAME));
			actions.setSelect(attribute(node, SELECT_ATTR_NAME));
		}
		return actions;
	}

	/**
	 * Both criteria lists are created before the early return, so callers never see null lists,
	 * even when there is no search element.
	 */
	private Search search(Element root) throws XPathExpressionException {
		Search search = new Search();
		Element node = element(root, SEARCH_NODE_NAME);
		search.setAttachedCriteria(new ArrayList<SearchCriterion>());
		search.setNotAttachedCriteria(new ArrayList<SearchCriterion>());
		if (node == null) {
			return search;
		}
		search.setCustomClass(attribute(node, SEARCH_CUSTOM_CLASS_ATTR_NAME));
		search.setWhereClauseClass(attribute(node, SEARCH_WHERE_CLAUSE_CLASS_ATTR_NAME));
		Element locationNode = element(node, SEARCH_LOCATION_NODE_NAME);
		if (locationNode != null) {
			SearchLocation location = new SearchLocation();
			location.setType(text(locationNode, SEARCH_LOCATION_TYPE_NODE_NAME));
			// The table-name element takes precedence; the plain name element is used only when
			// the table name is missing or blank. Example: a table name of "  " and a name of
			// "DOCS" gives "DOCS".
			location.setNotAttachedName(StringUtils.defaultIfBlank(text(locationNode, SEARCH_LOCATION_TABLE_NAME_NODE_NAME),
					text(locationNode, SEARCH_LOCATION_NAME_NODE_NAME)));
			location.setAttachedName(StringUtils.defaultIfBlank(text(locationNode, SEARCH_LOCATION_ATTACHED_TABLE_NAME_NODE_NAME),
					text(locationNode, SEARCH_LOCATION_ATTACHED_NAME_NODE_NAME)));
			Element primaryKeyNode = element(locationNode, SEARCH_LOCATION_PRIMARY_KEY_NODE_NAME);
			if (primaryKeyNode != null) {
				PrimaryKey primaryKey = new PrimaryKey();
				primaryKey.setName(primaryKeyNode.getTextContent().trim());
				primaryKey.setType(attribute(primaryKeyNode, SEARCH_LOCATION_PRIMARY_KEY_TYPE_ATTR_NAME));
				location.setPrimaryKey(primaryKey);
			}
			// Criteria are split by their attached flag. Only a value reading true goes to the
			// attached list; false, a missing element or any other text sends the criterion to the
			// not-attached list.
			for (Element criterionNode : elements(locationNode, SEARCH_LOCATION_CRITERIA_NODE_NAME)) {
				SearchCriterion criterion = new SearchCriterion();
				criterion.setAllowEmpty(bool(text(criterionNode, SEARCH_LOCATION_CRITERIA_ALLOW_BLANK_NODE_NAME), null));
				criterion.setMapping(text(criterionNode, SEARCH_LOCATION_CRITERIA_MAPPING_NODE_NAME));
				criterion.setOperator(text(criterionNode, SEARCH_LOCATION_CRITERIA_OPERATOR_NODE_NAME));
				// Required falls back to its constant default only when the element is missing or
				// blank.
				criterion.setRequired(bool(text(criterionNode, SEARCH_LOCATION_CRITERIA_REQUIRED_NODE_NAME),
						SEARCH_LOCATION_CRITERIA_REQUIRED_DEAFULT_VALUE));
				criterion.setType(text(criterionNode, SEARCH_LOCATION_CRITERIA_TYPE_NODE_NAME));
				criterion.setValue(text(criterionNode, SEARCH_LOCATION_CRITERIA_VALUE_NODE_NAME));
				if (Boolean.TRUE.equals(bool(text(criterionNode, SEARCH_LOCATION_CRITERIA_ATTACHED_NODE_NAME), null))) {
					search.getAttachedCriteria().add(criterion);
				} else {
					search.getNotAttachedCriteria().add(criterion);
				}
			}
			// The location is set only when the location element exists; otherwise it stays null,
			// while the search's class attributes may still be set.
			search.setLocation(location);
		}
		return search;
	}

	/**
	 * Reads page size, titles, filter types and button texts wherever each XmlConstants expression
	 * points under the root. The page size goes through integer and throws on non-numeric text.
	 */
	private PanelsConfiguration panelsConfiguration(Element root) throws XPathExpressionException {
		PanelsConfiguration panels = new PanelsConfiguration();
		panels.setNotAttachedPageSize(integer(text(root, NOT_ATTACHED_PAGE_SIZE_NODE_NAME), null));
		panels.setNotAttachedPagingDisabled(bool(text(root, NOT_ATTACHED_PAGING_DISABLED), null));
		panels.setNotAttachedTitle(text(root, NOT_ATTACHED_TITLE_NODE_NAME));
		panels.setNotAttachedFiltersType(text(root, NOT_ATTACHED_FILTERS_TYPE_NODE_NAME));
		panels.setAttachedTitle(text(root, ATTACHED_TITLE_NODE_NAME));
		panels.setAttachedFiltersType(text(root, ATTACHED_FILTERS_TYPE_NODE_NAME));
		// The right-panel element carries the title as text and the visibility as an attribute;
		// without it, both stay null.
		Element right = element(root, RIGHT_TITLE_NODE_NAME);
		if (right != null) {
			panels.setRightTitle(right.getTextContent().trim());
			panels.setRightVisible(bool(right.getAttribute(RIGHT_VISIBLE_ATTR_NAME), null));
		}
		panels.setAttachButtonText(text(root, ATTACH_BUTTON_TEXT_NODE_NAME));
		panels.setDetachButtonText(text(root, DETACH_BUTTON_TEXT_NODE_NAME));
		panels.setDetachAllButtonText(text(root, DETACH_ALL_BUTTON_TEXT_NODE_NAME));
		panels.setSaveButtonText(text(root, SAVE_BUTTON_TEXT_NODE_NAME));
		panels.setCloseButtonText(text(root, CLOSE_BUTTON_TEXT_NODE_NAME));
		panels.setSelectionButtonsInMenu(bool(text(root, SELECTION_BUTTONS_IN_MENU_NODE_NAME), null));
		panels.setToggleGroupsButtonEnabled(bool(text(root, TOGGLE_GROUPS_BUTTON_ENABLED_NODE_NAME), null));
		List<DocumentFilter> documentFilters = new ArrayList<DocumentFilter>();
		for (Element node : elements(root, DOCUMENT_FILTER_EXP)) {
			DocumentFilter documentFilter = new DocumentFilter();
			documentFilter.setType(text(node, DOCUMENT_FILTER_TYPE_NODE_NAME));
			documentFilter.setValue(text(node, DOCUMENT_FILTER_VALUE_NODE_NAME));
			documentFilters.add(documentFilter);
		}
		panels.setDocumentFilters(documentFilters);
		return panels;
	}

	/**
	 * Each grouping element contributes one grouper and zero or more sums. The collapsed and menu
	 * flags are read only from the first element of each side, so values on later elements are
	 * ignored.
	 */
	private GroupingConfiguration groupingConfiguration(Element root) throws XPathExpressionException {
		GroupingConfiguration grouping = new GroupingConfiguration();
		List<Element> attached = elements(root, ATTACHED_GROUPING_EXP);
		List<Element> notAttached = elements(root, NOT_ATTACHED_GROUPING_EXP);
		grouping.setAttachedGroupers(groupers(attached));
		grouping.setNotAttachedGroupers(groupers(notAttached));
		grouping.setAttachedGroupSums(groupSums(attached));
		grouping.setNotAttachedGroupSums(groupSums(notAttached));
		if (!attached.isEmpty()) {
			grouping.setAttachedStartCollapsed(bool(attached.get(0).getAttribute(GROUPING_START_COLLAPSED_ATTR_NAME), null));
			grouping.setAttachedMenuEnabled(bool(attached.get(0).getAttribute(GROUPING_MENU_ENABLED_ATTR_NAME), null));
		}
		if (!notAttached.isEmpty()) {
			grouping.setNotAttachedStartCollapsed(bool(notAttached.get(0).getAttribute(GROUPING_START_COLLAPSED_ATTR_NAME), null));
			grouping.setNotAttachedMenuEnabled(bool(notAttached.get(0).getAttribute(GROUPING_MENU_ENABLED_ATTR_NAME), null));
		}
		return grouping;
	}

	/**
	 * The grouper id is the trimmed element text, and the direction is null when the attribute is
	 * absent.
	 */
	private List<Grouper> groupers(List<Element> nodes) {
		List<Grouper> groupers = new ArrayList<Grouper>();
		for (Element node : nodes) {
			Grouper grouper = new Grouper();
			grouper.setColumnId(node.getTextContent().trim());
			grouper.setDirection(attribute(node, GROUPER_DIRECTION_ATTR_NAME));
			groupers.add(grouper);
		}
		return groupers;
	}

	/**
	 * Example: a sum-columns value naming two ids separated by the delimiter gives two GroupSum
	 * entries with trimmed ids. split treats the delimiter as a regular expression and drops
	 * trailing empty parts but keeps inner ones. A blank or missing attribute adds nothing.
	 */
	private List<GroupSum> groupSums(List<Element> nodes) {
		List<GroupSum> groupSums = new ArrayList<GroupSum>();
		for (Element node : nodes) {
			String sumColumns = node.getAttribute(GROUPING_SUM_COLUMNS_ATTR_NAME);
			if (StringUtils.isNotBlank(sumColumns)) {
				for (String columnId : Arrays.asList(sumColumns.split(SUM_COLUMNS_DELIMITER))) {
					GroupSum groupSum = new GroupSum();
					groupSum.setColumnId(columnId.trim());
					groupSums.add(groupSum);
				}
			}
		}
		return groupSums;
	}

	/**
	 * Serves both sorter lists; the expression chooses which elements are read.
	 */
	private List<Sorter> sorters(Element root, String expression) throws XPathExpressionException {
		List<Sorter> sorters = new ArrayList<Sorter>();
		for (Element node : elements(root, expression)) {
			Sorter sorter = new Sorter();
			sorter.setColumnId(node.getTextContent().trim());
			sorter.setDirection(attribute(node, SORTER_DIRECTION_ATTR_NAME));
			sorters.add(sorter);
		}
		return sorters;
	}

	/**
	 * One button per matched element, with missing parts left null.
	 */
	private List<Button> buttons(Element root) throws XPathExpressionException {
		List<Button> buttons = new ArrayList<Button>();
		for (Element node : elements(root, BUTTON_EXP)) {
			Button button = new Button();
			button.setLocation(text(node, BUTTON_LOCATION_NODE_NAME));
			button.setName(text(node, BUTTON_NAME_NODE_NAME));
			button.setAction(text(node, BUTTON_ACTION_NODE_NAME));
			buttons.add(button);
		}
		return buttons;
	}

	/**
	 * Width goes through integer, so non-numeric width text throws NumberFormatException.
	 */
	private List<ToolbarField> toolbarFields(Element root) throws XPathExpressionException {
		List<ToolbarField> fields = new ArrayList<ToolbarField>();
		for (Element node : elements(root, TOOLBAR_FIELD_EXP)) {
			ToolbarField field = new ToolbarField();
			field.setLocation(text(node, TOOLBAR_FIELD_LOCATION_NODE_NAME));
			field.setFieldId(text(node, TOOLBAR_FIELD_ID_NODE_NAME));
			field.setLabel(text(node, TOOLBAR_FIELD_LABEL_NODE_NAME));
			field.setOperation(text(node, TOOLBAR_FIELD_OPERATION_NODE_NAME));
			field.setColumnId(text(node, TOOLBAR_FIELD_COLUMN_ID_NODE_NAME));
			field.setVariableId(text(node, TOOLBAR_FIELD_VARIABLE_ID_NODE_NAME));
			field.setWidth(integer(text(node, TOOLBAR_FIELD_WIDTH_NODE_NAME), null));
			fields.add(field);
		}
		return fields;
	}

	/**
	 * The related-filter expression is evaluated relative to each relation element, so each
	 * relation gets only its own filters.
	 */
	private List<FilterRelation> filterRelations(Element root) throws XPathExpressionException {
		List<FilterRelation> relations = new ArrayList<FilterRelation>();
		for (Element node : elements(root, FILTER_RELATION_EXP)) {
			FilterRelation relation = new FilterRelation();
			List<RelatedFilter> relatedFilters = new ArrayList<RelatedFilter>();
			for (Element relatedNode : elements(node, RELATED_FILTER_EXP)) {
				RelatedFilter relatedFilter = new RelatedFilter();
				relatedFilter.setFilterId(text(relatedNode, RELATED_FILTER_ID_NODE_NAME));
				relatedFilters.add(relatedFilter);
			}
			relation.setRelatedFilters(relatedFilters);
			relations.add(relation);
		}
		return relations;
	}

	private PartialAttachmentConfiguration partialAttachmentConfiguration(Element root) throws XPathExpressionException {
		PartialAttachmentConfiguration partialAttachment = new PartialAttachmentConfiguration();
		Element node = element(root, PARTIAL_ATTACHMENT_NODE_NAME);
		if (node != null) {
			// The text is trimmed first, so an empty or whitespace-only element leaves the amount
			// column id null.
			partialAttachment.setAmountColumnId(StringUtils.defaultIfBlank(node.getTextContent().trim(), null));
			partialAttachment.setShowMySeparated(bool(node.getAttribute(PARTIAL_ATTACHMENT_SHOW_MY_SEPARATED_ATTR_NAME), null));
			partialAttachment.setValidate(bool(node.getAttribute(PARTIAL_ATTACHMENT_VALIDATE_ATTR_NAME), null));
			partialAttachment.setAllowNegative(bool(node.getAttribute(PARTIAL_ATTACHMENT_ALLOW_NEGATIVE_ATTR_NAME), null));
			partialAttachment.setShowNegative(bool(node.getAttribute(PARTIAL_ATTACHMENT_SHOW_NEGATIVE_ATTR_NAME), null));
			partialAttachment.setControlSubflows(bool(node.getAttribute(PARTIAL_ATTACHMENT_CONTROL_SUBFLOWS_ATTR_NAME), null));
		}
		return partialAttachment;
	}

	/**
	 * Actions marked active="false" are skipped; the type is the element name in lower case without
	 * its "action" ending, e.g. SaveIndexesAction gives saveindexes.
	 */
	private Save save(Element root) throws XPathExpressionException {
		// The actions list is created before the early return, so it is never null.
		Save save = new Save();
		save.setActions(new ArrayList<SaveAction>());
		Element node = element(root, SAVE_NODE_NAME);
		if (node == null) {
			return save;
		}
		save.setAskBeforeClose(bool(node.getAttribute(SAVE_ASK_BEFORE_CLOSE_ATTR_NAME), null));
		save.setAskBeforeSave(bool(node.getAttribute(SAVE_ASK_BEFORE_SAVE_ATTR_NAME), null));
		save.setCustomClass(attribute(node, SAVE_CUSTOM_CLASS_ATTR_NAME));
		for (Element actionNode : elements(node, SAVE_ACTION_EXP)) {
			// Skips an action whose active attribute parses to false. Because bool uses
			// Boolean.valueOf, any non-blank value other than true, such as "no", also skips it,
			// while a missing attribute keeps the action.
			if (Boolean.FALSE.equals(bool(actionNode.getAttribute(SAVE_ACTION_ACTIVE_ATTR_NAME), null))) {
				continue;
			}
			SaveAction action = new SaveAction();
			// removeEnd strips the suffix only when it matches exactly after lower-casing; a name
			// without it is kept whole.
			action.setType(StringUtils.removeEnd(actionNode.getNodeName().toLowerCase(), SAVE_ACTION_TYPE_POSTFIX));
			action.setDescription(attribute(actionNode, SAVE_ACTION_DESCRIPTION_ATTR_NAME));
			action.setDocumentClassName(attribute(actionNode, SAVE_ACTION_DOCUMENT_CLASS_NAME_ATTR_NAME));
			action.setHorizontalOrientation(bool(actionNode.getAttribute(SAVE_ACTION_HORIZONTAL_ORIENTATION_ATTR_NAME), null));
			action.setSortOrder(attribute(actionNode, SAVE_ACTION_SORT_ORDER_ATTR_NAME));
			action.setUpdate(bool(actionNode.getAttribute(SAVE_ACTION_UPDATE_ATTR_NAME), null));
			action.setTemplateName(attribute(actionNode, SAVE_ACTION_TEMPLATE_NAME_ATTR_NAME));
			action.setUserName(attribute(actionNode, SAVE_ACTION_USER_NAME_ATTR_NAME));
			List<SaveActionParameter> parameters = new ArrayList<SaveActionParameter>();
			// Parameters are looked up under each action node, and every parameter field is null
			// when its attribute is absent.
			for (Element parameterNode : elements(actionNode, SAVE_ACTION_PARAMETER_NODE_NAME)) {
				SaveActionParameter parameter = new SaveActionParameter();
				parameter.setType(attribute(parameterNode, SAVE_ACTION_PARAMETER_TYPE_ATTR_NAME));
				parameter.setOperation(attribute(parameterNode, SAVE_ACTION_PARAMETER_OPERATION_ATTR_NAME));
				parameter.setFromValue(attribute(parameterNode, SAVE_ACTION_PARAMETER_FROM_VALUE_ATTR_NAME));
				parameter.setToValue(attribute(parameterNode, SAVE_ACTION_PARAMETER_TO_VALUE_ATTR_NAME));
				parameters.add(parameter);
			}
			action.setParameters(parameters);
			save.getActions().add(action);
		}
		return save;
	}

	// ----- PRIVATE -----

	private List<Element> elements(Element parent, String expression) throws XPathExpressionException {
		// Casts every matched node to Element, so an expression that selects attributes or text
		// nodes would throw ClassCastException. The list keeps XPath's document order.
		NodeList nodes = (NodeList) xpath.evaluate(expression, parent, XPathConstants.NODESET);
		List<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	/**
	 * Returns the first match in document order, or null when nothing matches.
	 */
	private Element element(Element parent, String expression) throws XPathExpressionException {
		List<Element> elements = elements(parent, expression);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/**
	 * Returns null only when the element is missing. An empty element gives an empty string, which
	 * bool, integer and defaultIfBlank treat as blank.
	 */
	private String text(Element parent, String expression) throws XPathExpressionException {
		Element element = element(parent, expression);
		return element == null ? null : element.getTextContent().trim();
	}

	/**
	 * Unlike getAttribute, which gives an empty string, this returns null for an absent attribute,
	 * so callers can tell missing from empty.
	 */
	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * Blank or null text gives the default. Otherwise trimmed text equal to true, ignoring case,
	 * gives true and anything else gives false, so "True " is true and "1" is false.
	 */
	private static Boolean bool(String value, Boolean defaultValue) {
		return StringUtils.isBlank(value) ? defaultValue : Boolean.valueOf(value.trim());
	}

	/**
	 * Blank or null text gives the default. Otherwise the trimmed text is parsed, so " 12 " gives
	 * 12 and "12px" throws NumberFormatException.
	 */
	private static Integer integer(String value, Integer defaultValue) {
		return StringUtils.isBlank(value) ? defaultValue : Integer.valueOf(value.trim());
	}
}
