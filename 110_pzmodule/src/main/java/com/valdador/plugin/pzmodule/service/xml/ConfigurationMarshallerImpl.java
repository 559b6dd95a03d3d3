/*
 * Builds an in-memory DOM document from a Configuration and serialises it, indented, into a byte
 * stream. marshall walks the configuration in a fixed order and appends sections to the root:
 * columns with their grouping and sorting entries, scripts, script actions, search, panel
 * settings, attachment window, buttons, toolbar fields, filter relations, partial attachment and
 * save. It hands the nested parts to private writers. Every writer goes through three helpers:
 * child always appends an element and sets text only for a non-null value, attribute sets an
 * attribute only for a non-null value, and list treats a null list as empty. Any failure is
 * rethrown as an IllegalStateException.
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
import com.valdador.plugin.pzmodule.model.configuration.GroupSum;
import com.valdador.plugin.pzmodule.model.configuration.Grouper;
import com.valdador.plugin.pzmodule.model.configuration.GroupingConfiguration;
import com.valdador.plugin.pzmodule.model.configuration.JavaScriptActions;
import com.valdador.plugin.pzmodule.model.configuration.PanelsConfiguration;
import com.valdador.plugin.pzmodule.model.configuration.PartialAttachmentConfiguration;
import com.valdador.plugin.pzmodule.model.configuration.RelatedFilter;
import com.valdador.plugin.pzmodule.model.configuration.Save;
import com.valdador.plugin.pzmodule.model.configuration.SaveAction;
import com.valdador.plugin.pzmodule.model.configuration.SaveActionParameter;
import com.valdador.plugin.pzmodule.model.configuration.Search;
import com.valdador.plugin.pzmodule.model.configuration.SearchCriterion;
import com.valdador.plugin.pzmodule.model.configuration.SearchLocation;
import com.valdador.plugin.pzmodule.model.configuration.Sorter;
import com.valdador.plugin.pzmodule.model.configuration.ToolbarField;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a configuration as the PZModuleConfig document {@link ConfigurationUnmarshallerImpl} reads.
 * Null values are left out.
 */
@Component
public class ConfigurationMarshallerImpl implements ConfigurationMarshaller {

	/**
	 * The columns, buttons, toolbar fields, filter relations and attachment window containers are
	 * always written, even with empty lists, while search, panels, partial attachment, save and
	 * the two script sections appear only when present. A null config fails on its first getter
	 * and comes out as an IllegalStateException.
	 */
	@Override
	public ByteArrayOutputStream marshall(Configuration config) {
		try {
			// A new document is built on each call, and the component keeps no fields, so calls
			// share no state.
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement(ROOT_NODE_NAME);
			document.appendChild(root);
			// Grouping and sorter elements are appended to this same columns element after every
			// column, not to the root.
			Element columns = child(root, COLUMNS_NODE_NAME, null);
			// Each not-attached column becomes a column element with one child per property; a
			// null property still leaves an empty child, while a null format or input format is
			// simply left off the type element.
			for (Column column : list(config.getNotAttachedColumns())) {
				Element node = child(columns, COLUMN_NODE_NAME, null);
				child(node, COLUMN_ID_NODE_NAME, column.getColumnId());
				child(node, COLUMN_NAME_NODE_NAME, column.getName());
				Element type = child(node, COLUMN_TYPE_NODE_NAME, column.getType());
				attribute(type, COLUMN_FORMAT_ATTR_NAME, column.getFormat());
				attribute(type, COLUMN_INPUT_FORMAT_ATTR_NAME, column.getInputFormat());
				child(node, COLUMN_FILTERABLE_NODE_NAME, column.getFilterable());
				child(node, COLUMN_HIDDEN_NODE_NAME, column.getHidden());
				child(node, COLUMN_HIDDEN_IN_ATTACHED_NODE_NAME, column.getHiddenInAttached());
				child(node, COLUMN_WORD_WRAP_NODE_NAME, column.getWordWrap());
				child(node, COLUMN_CELL_TOOLTIP_NODE_NAME, column.getCellTooltip());
				child(node, COLUMN_WIDTH_NODE_NAME, column.getWidth());
				child(node, COLUMN_ALIGN_NODE_NAME, column.getAlign());
				child(node, COLUMN_EXPRESSION_NODE_NAME, column.getExpression());
				// Each of the three filter-init children appears only when its part is set, so a
				// FiltersInit with nothing set still yields an empty filters-init element.
				if (column.getFiltersInit() != null) {
					Element filtersInit = child(node, FILTERS_INIT_NODE_NAME, null);
					filterInit(filtersInit, EQ_FILTERS_INIT_NODE_NAME, column.getFiltersInit().getEq());
					filterInit(filtersInit, GT_FILTERS_INIT_NODE_NAME, column.getFiltersInit().getGt());
					filterInit(filtersInit, LT_FILTERS_INIT_NODE_NAME, column.getFiltersInit().getLt());
				}
			}
			// Attached groupers are written before not-attached ones, and both come before any
			// sorter; with no grouping configuration, no grouping element is written.
			GroupingConfiguration grouping = config.getGroupingConfiguration();
			if (grouping != null) {
				groupers(columns, ATTACHED_GROUPING_NODE_NAME, grouping.getAttachedGroupers(), grouping.getAttachedGroupSums(),
						grouping.getAttachedStartCollapsed(), grouping.getAttachedMenuEnabled());
				groupers(columns, NOT_ATTACHED_GROUPING_NODE_NAME, grouping.getNotAttachedGroupers(), grouping.getNotAttachedGroupSums(),
						grouping.getNotAttachedStartCollapsed(), grouping.getNotAttachedMenuEnabled());
			}
			// Sorters are written attached first, then not attached, each as one element directly
			// under columns.
			sorters(columns, ATTACHED_SORTER_NODE_NAME, config.getAttachedSorters());
			sorters(columns, NOT_ATTACHED_SORTER_NODE_NAME, config.getNotAttachedSorters());
			// isNotEmpty is false for both null and empty lists, so with no script files the whole
			// import element is left out.
			if (CollectionUtils.isNotEmpty(config.getExternalJavaScriptFiles())) {
				Element scripts = child(root, IMPORT_JAVA_SCRIPT_NODE_NAME, null);
				for (ExternalJavaScriptFile file : config.getExternalJavaScriptFiles()) {
					child(scripts, JAVA_SCRIPT_FILE_NODE_NAME, file.getFileName());
				}
			}
			JavaScriptActions actions = config.getJavaScriptActions();
			if (actions != null) {
				Element node = child(root, JAVA_SCRIPT_ACTIONS_NODE_NAME, null);
				attribute(node, ATTACH_ATTR_NAME, actions.getAttach());
				attribute(node, BOX_READY_ATTR_NAME, actions.getBoxReady());
				attribute(node, DESELECT_ATTR_NAME, actions.getDeselect());
				attribute(node, DETACH_ATTR_NAME, actions.getDetach());
				attribute(node, SELECT_ATTR_NAME, actions.getSelect());
			}
			search(root, config.getSearch());
			child(root, TABLE_FONT_SIZE_NODE_NAME, config.getTableFontSize());
			child(root, EDITABLE_COLUMN_BACKGROUND_COLOR_NODE_NAME, config.getEditableColumnBackgroundColor());
			panels(root, config.getPanelsConfiguration());
			// The attachment-window element is always written. It lists by id each not-attached
			// column whose editable flag is TRUE, walking the column list a second time; a null
			// flag counts as not editable because Boolean.TRUE.equals(null) is false.
			Element attaching = child(root, ATTACHMENT_WINDOW_NODE_NAME, null);
			attribute(attaching, ATTACHMENT_WINDOW_ATTR_NAME, config.getAttachmentWindow());
			for (Column column : list(config.getNotAttachedColumns())) {
				if (Boolean.TRUE.equals(column.getEditable())) {
					child(attaching, ATTACHMENT_WINDOW_COLUMN_NODE_NAME, column.getColumnId());
				}
			}
			child(root, NEW_WINDOW_DOCUMENT_PREVIEW_NODE_NAME, config.getNewWindowDocumentPreview());
			child(root, DECIMAL_SEPARATOR_NODE_NAME, config.getDecimalSeparator());
			child(root, LIVE_FILTERING_NODE_NAME, config.getLiveFiltering());
			child(root, ENABLE_DUPLICATE_CHOICE_NODE_NAME, config.getEnableDuplicateChoice());
			Element buttons = child(root, BUTTONS_NODE_NAME, null);
			for (Button button : list(config.getButtons())) {
				Element node = child(buttons, BUTTON_NODE_NAME, null);
				child(node, BUTTON_LOCATION_NODE_NAME, button.getLocation());
				child(node, BUTTON_NAME_NODE_NAME, button.getName());
				child(node, BUTTON_ACTION_NODE_NAME, button.getAction());
			}
			Element fields = child(root, TOOLBAR_FIELDS_NODE_NAME, null);
			for (ToolbarField field : list(config.getToolbarFields())) {
				Element node = child(fields, TOOLBAR_FIELD_NODE_NAME, null);
				child(node, TOOLBAR_FIELD_LOCATION_NODE_NAME, field.getLocation());
				child(node, TOOLBAR_FIELD_ID_NODE_NAME, field.getFieldId());
				child(node, TOOLBAR_FIELD_LABEL_NODE_NAME, field.getLabel());
				child(node, TOOLBAR_FIELD_OPERATION_NODE_NAME, field.getOperation());
				child(node, TOOLBAR_FIELD_COLUMN_ID_NODE_NAME, field.getColumnId());
				child(node, TOOLBAR_FIELD_VARIABLE_ID_NODE_NAME, field.getVariableId());
				child(node, TOOLBAR_FIELD_WIDTH_NODE_NAME, field.getWidth());
			}
			Element relations = child(root, FILTER_RELATIONS_NODE_NAME, null);
			// Each relation becomes an element holding one related-filter wrapper per filter, each
			// around a single filter-id child; a relation with no filters gives an empty element.
			for (FilterRelation relation : list(config.getFilterRelations())) {
				Element node = child(relations, FILTER_RELATION_NODE_NAME, null);
				for (RelatedFilter relatedFilter : list(relation.getRelatedFilters())) {
					child(child(node, RELATED_FILTER_NODE_NAME, null), RELATED_FILTER_ID_NODE_NAME, relatedFilter.getFilterId());
				}
			}
			PartialAttachmentConfiguration partialAttachment = config.getPartialAttachmentConfiguration();
			if (partialAttachment != null) {
				// The amount column id is the element's text, and the five flags become
				// attributes, each dropped when null.
				Element node = child(root, PARTIAL_ATTACHMENT_NODE_NAME, partialAttachment.getAmountColumnId());
				attribute(node, PARTIAL_ATTACHMENT_SHOW_MY_SEPARATED_ATTR_NAME, partialAttachment.getShowMySeparated());
				attribute(node, PARTIAL_ATTACHMENT_VALIDATE_ATTR_NAME, partialAttachment.getValidate());
				attribute(node, PARTIAL_ATTACHMENT_ALLOW_NEGATIVE_ATTR_NAME, partialAttachment.getAllowNegative());
				attribute(node, PARTIAL_ATTACHMENT_SHOW_NEGATIVE_ATTR_NAME, partialAttachment.getShowNegative());
				attribute(node, PARTIAL_ATTACHMENT_CONTROL_SUBFLOWS_ATTR_NAME, partialAttachment.getControlSubflows());
			}
			save(root, config.getSave());
			// Serialisation uses the platform's default Transformer with indentation switched on,
			// and the filled stream is returned for the caller to read.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(output));
			return output;
		} catch (Exception exception) {
			throw new IllegalStateException(exception.getMessage(), exception);
		}
	}

	/**
	 * Writes one filter-init child whose text is the value and whose type attribute is the filter
	 * type; a null FilterInit writes nothing.
	 */
	private void filterInit(Element parent, String name, FilterInit filterInit) {
		if (filterInit != null) {
			attribute(child(parent, name, filterInit.getValue()), FILTER_INIT_TYPE_ATTR_NAME, filterInit.getType());
		}
	}

	/**
	 * Writes one element per grouper under columns. The sum columns and the two flags belong to
	 * the whole side, so they are copied onto every grouper element of that side; with no
	 * groupers, these settings are not written at all.
	 */
	private void groupers(Element columns, String name, List<Grouper> groupers, List<GroupSum> groupSums, Boolean startCollapsed,
			Boolean menuEnabled) {
		// Joins the group-sum column ids, putting SUM_COLUMNS_DELIMITER only between entries: sums
		// on columns a and b give a, then the delimiter, then b, with no delimiter in front or at
		// the end.
		StringBuilder sumColumns = new StringBuilder();
		for (GroupSum groupSum : list(groupSums)) {
			sumColumns.append(sumColumns.length() > 0 ? SUM_COLUMNS_DELIMITER : "").append(groupSum.getColumnId());
		}
		for (Grouper grouper : list(groupers)) {
			Element node = child(columns, name, grouper.getColumnId());
			attribute(node, GROUPER_DIRECTION_ATTR_NAME, grouper.getDirection());
			attribute(node, GROUPING_START_COLLAPSED_ATTR_NAME, startCollapsed);
			attribute(node, GROUPING_MENU_ENABLED_ATTR_NAME, menuEnabled);
			// With no group sums the builder stays empty, so the attribute is left out rather than
			// written empty.
			attribute(node, GROUPING_SUM_COLUMNS_ATTR_NAME, sumColumns.length() > 0 ? sumColumns.toString() : null);
		}
	}

	/**
	 * Each sorter becomes an element under columns, with its column id as text and its direction
	 * as an attribute.
	 */
	private void sorters(Element columns, String name, List<Sorter> sorters) {
		for (Sorter sorter : list(sorters)) {
			attribute(child(columns, name, sorter.getColumnId()), SORTER_DIRECTION_ATTR_NAME, sorter.getDirection());
		}
	}

	/**
	 * Writes the search element with its two class attributes, then, only when a location exists,
	 * the location with its type, table names, primary key and both criteria lists.
	 */
	private void search(Element root, Search search) {
		if (search == null) {
			return;
		}
		Element node = child(root, SEARCH_NODE_NAME, null);
		attribute(node, SEARCH_CUSTOM_CLASS_ATTR_NAME, search.getCustomClass());
		attribute(node, SEARCH_WHERE_CLAUSE_CLASS_ATTR_NAME, search.getWhereClauseClass());
		SearchLocation location = search.getLocation();
		// Without a location, the search element keeps only its attributes, and no criteria are
		// written even if the criteria lists are filled.
		if (location == null) {
			return;
		}
		Element locationNode = child(node, SEARCH_LOCATION_NODE_NAME, null);
		child(locationNode, SEARCH_LOCATION_TYPE_NODE_NAME, location.getType());
		child(locationNode, SEARCH_LOCATION_TABLE_NAME_NODE_NAME, location.getNotAttachedName());
		child(locationNode, SEARCH_LOCATION_ATTACHED_TABLE_NAME_NODE_NAME, location.getAttachedName());
		// The key element appears only when a primary key is embedded; its name is the text and
		// its type is an attribute.
		if (location.getPrimaryKey() != null) {
			attribute(child(locationNode, SEARCH_LOCATION_PRIMARY_KEY_NODE_NAME, location.getPrimaryKey().getName()),
					SEARCH_LOCATION_PRIMARY_KEY_TYPE_ATTR_NAME, location.getPrimaryKey().getType());
		}
		// Attached criteria are written before not-attached ones, all as siblings under the
		// location, and each is tagged by the flag passed here, not by a field of the criterion.
		criteria(locationNode, search.getAttachedCriteria(), true);
		criteria(locationNode, search.getNotAttachedCriteria(), false);
	}

	private void criteria(Element locationNode, List<SearchCriterion> criteria, boolean attached) {
		for (SearchCriterion criterion : list(criteria)) {
			Element node = child(locationNode, SEARCH_LOCATION_CRITERIA_NODE_NAME, null);
			// The attached child always has text, true or false, since the flag is a primitive;
			// the other children are empty when their value is null.
			child(node, SEARCH_LOCATION_CRITERIA_ATTACHED_NODE_NAME, attached);
			child(node, SEARCH_LOCATION_CRITERIA_ALLOW_BLANK_NODE_NAME, criterion.getAllowEmpty());
			child(node, SEARCH_LOCATION_CRITERIA_MAPPING_NODE_NAME, criterion.getMapping());
			child(node, SEARCH_LOCATION_CRITERIA_OPERATOR_NODE_NAME, criterion.getOperator());
			child(node, SEARCH_LOCATION_CRITERIA_REQUIRED_NODE_NAME, criterion.getRequired());
			child(node, SEARCH_LOCATION_CRITERIA_TYPE_NODE_NAME, criterion.getType());
			child(node, SEARCH_LOCATION_CRITERIA_VALUE_NODE_NAME, criterion.getValue());
		}
	}

	/**
	 * Panel settings are written straight under the root, not inside a panels element.
	 */
	private void panels(Element root, PanelsConfiguration panels) {
		if (panels == null) {
			return;
		}
		child(root, NOT_ATTACHED_PAGE_SIZE_NODE_NAME, panels.getNotAttachedPageSize());
		child(root, NOT_ATTACHED_PAGING_DISABLED, panels.getNotAttachedPagingDisabled());
		child(root, NOT_ATTACHED_TITLE_NODE_NAME, panels.getNotAttachedTitle());
		child(root, NOT_ATTACHED_FILTERS_TYPE_NODE_NAME, panels.getNotAttachedFiltersType());
		child(root, ATTACHED_TITLE_NODE_NAME, panels.getAttachedTitle());
		child(root, ATTACHED_FILTERS_TYPE_NODE_NAME, panels.getAttachedFiltersType());
		// The right-title element is written when either its title or its visibility is set, so a
		// visibility without a title gives an empty element that carries only the visible
		// attribute.
		if (panels.getRightTitle() != null || panels.getRightVisible() != null) {
			attribute(child(root, RIGHT_TITLE_NODE_NAME, panels.getRightTitle()), RIGHT_VISIBLE_ATTR_NAME, panels.getRightVisible());
		}
		child(root, ATTACH_BUTTON_TEXT_NODE_NAME, panels.getAttachButtonText());
		child(root, DETACH_BUTTON_TEXT_NODE_NAME, panels.getDetachButtonText());
		child(root, DETACH_ALL_BUTTON_TEXT_NODE_NAME, panels.getDetachAllButtonText());
		child(root, SAVE_BUTTON_TEXT_NODE_NAME, panels.getSaveButtonText());
		child(root, CLOSE_BUTTON_TEXT_NODE_NAME, panels.getCloseButtonText());
		child(root, SELECTION_BUTTONS_IN_MENU_NODE_NAME, panels.getSelectionButtonsInMenu());
		child(root, TOGGLE_GROUPS_BUTTON_ENABLED_NODE_NAME, panels.getToggleGroupsButtonEnabled());
		// The document-filters container is written whenever a panels configuration exists, even
		// with no filters.
		Element filters = child(root, DOCUMENT_FILTERS_NODE_NAME, null);
		for (DocumentFilter filter : list(panels.getDocumentFilters())) {
			Element node = child(filters, DOCUMENT_FILTER_NODE_NAME, null);
			child(node, DOCUMENT_FILTER_TYPE_NODE_NAME, filter.getType());
			child(node, DOCUMENT_FILTER_VALUE_NODE_NAME, filter.getValue());
		}
	}

	/**
	 * Writes the save element with its three option attributes and one child per recognised
	 * action.
	 */
	private void save(Element root, Save save) {
		if (save == null) {
			return;
		}
		Element node = child(root, SAVE_NODE_NAME, null);
		attribute(node, SAVE_ASK_BEFORE_CLOSE_ATTR_NAME, save.getAskBeforeClose());
		attribute(node, SAVE_ASK_BEFORE_SAVE_ATTR_NAME, save.getAskBeforeSave());
		attribute(node, SAVE_CUSTOM_CLASS_ATTR_NAME, save.getCustomClass());
		for (SaveAction action : list(save.getActions())) {
			// The element name is taken from the allowed names in SAVE_ACTION_EXP, not from the
			// type itself: the type with SAVE_ACTION_TYPE_POSTFIX appended is compared ignoring
			// case, and the spelling from the expression is used.
			String elementName = null;
			// The expression is split on the pipe character, and the loop does not stop at the
			// first match, so if several names matched, the last one would win.
			for (String name : SAVE_ACTION_EXP.split("\\|")) {
				if (name.equalsIgnoreCase(action.getType() + SAVE_ACTION_TYPE_POSTFIX)) {
					elementName = name;
				}
			}
			// Actions whose type matches no allowed name are skipped without an error and do not
			// appear in the written document.
			if (elementName == null) {
				continue;
			}
			Element actionNode = child(node, elementName, null);
			attribute(actionNode, SAVE_ACTION_DESCRIPTION_ATTR_NAME, action.getDescription());
			attribute(actionNode, SAVE_ACTION_DOCUMENT_CLASS_NAME_ATTR_NAME, action.getDocumentClassName());
			attribute(actionNode, SAVE_ACTION_HORIZONTAL_ORIENTATION_ATTR_NAME, action.getHorizontalOrientation());
			attribute(actionNode, SAVE_ACTION_SORT_ORDER_ATTR_NAME, action.getSortOrder());
			attribute(actionNode, SAVE_ACTION_UPDATE_ATTR_NAME, action.getUpdate());
			attribute(actionNode, SAVE_ACTION_TEMPLATE_NAME_ATTR_NAME, action.getTemplateName());
			attribute(actionNode, SAVE_ACTION_USER_NAME_ATTR_NAME, action.getUserName());
			// Parameters are written in list order as children of the action element.
			for (SaveActionParameter parameter : list(action.getParameters())) {
				Element parameterNode = child(actionNode, SAVE_ACTION_PARAMETER_NODE_NAME, null);
				attribute(parameterNode, SAVE_ACTION_PARAMETER_TYPE_ATTR_NAME, parameter.getType());
				attribute(parameterNode, SAVE_ACTION_PARAMETER_OPERATION_ATTR_NAME, parameter.getOperation());
				attribute(parameterNode, SAVE_ACTION_PARAMETER_FROM_VALUE_ATTR_NAME, parameter.getFromValue());
				attribute(parameterNode, SAVE_ACTION_PARAMETER_TO_VALUE_ATTR_NAME, parameter.getToValue());
			}
		}
	}

	// ----- PRIVATE -----

	private static Element child(Element parent, String name, Object text) {
		// Always creates and appends the element, so a null value gives an empty element rather
		// than none; other values go through String.valueOf, so Boolean.TRUE becomes true and 12
		// becomes 12.
		Element element = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			element.setTextContent(String.valueOf(text));
		}
		parent.appendChild(element);
		return element;
	}

	/**
	 * Unlike child, writes nothing at all for a null value; other values are converted with
	 * String.valueOf.
	 */
	private static void attribute(Element element, String name, Object value) {
		if (value != null) {
			element.setAttribute(name, String.valueOf(value));
		}
	}

	/**
	 * Lets the loops run over a null list as if it were empty; a non-null list is returned as is,
	 * not copied.
	 */
	private static <T> List<T> list(List<T> list) {
		return list == null ? java.util.Collections.<T>emptyList() : list;
	}
}
