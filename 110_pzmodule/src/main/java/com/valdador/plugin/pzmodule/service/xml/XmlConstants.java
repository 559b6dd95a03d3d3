/*
 * Holds the element names, attribute names, relative paths and default values for reading the
 * PZModuleConfig XML configuration, whose root element name is the first constant. Each field is a
 * static final constant with no logic. The class is final and its constructor is private, so no
 * instance of it can be made. The *_EXP fields join parent and child element names with '/' to
 * form relative paths. Several child names such as Type, Id, Name, Location and Column repeat
 * across sections, so their meaning comes from the parent they are read under.
 */
package com.valdador.plugin.pzmodule.service.xml;

/**
 * Package-private, so only classes in the same xml package can reference these constants.
 */
final class XmlConstants {
	
	static final String ROOT_NODE_NAME = "PZModuleConfig";
	static final String COLUMNS_NODE_NAME = "Columns";
	static final String COLUMN_NODE_NAME = "Column";
	/**
	 * Because the left operand is a String, the char '/' is appended as text rather than added as
	 * a number, giving "Columns/Column". Every operand is a constant, so the result is itself a
	 * compile-time constant.
	 */
	static final String COLUMN_EXP = COLUMNS_NODE_NAME + '/' + COLUMN_NODE_NAME;
	static final String COLUMN_ID_NODE_NAME = "Id";
	static final String COLUMN_NAME_NODE_NAME = "Name";
	static final String COLUMN_TYPE_NODE_NAME = "Type";
	static final String COLUMN_FORMAT_ATTR_NAME = "format";
	static final String COLUMN_INPUT_FORMAT_ATTR_NAME = "inputFormat";
	static final String COLUMN_FILTERABLE_NODE_NAME = "Filter";
	static final String COLUMN_HIDDEN_NODE_NAME = "Hidden";
	static final String COLUMN_HIDDEN_IN_ATTACHED_NODE_NAME = "HiddenInAttached";
	static final String COLUMN_WORD_WRAP_NODE_NAME = "WordWrap";
	static final String COLUMN_CELL_TOOLTIP_NODE_NAME = "CellTooltip";
	static final String COLUMN_WIDTH_NODE_NAME = "Width";
	static final String COLUMN_ALIGN_NODE_NAME = "Align";
	static final String FILTERS_INIT_NODE_NAME = "FiltersInit";
	static final String EQ_FILTERS_INIT_NODE_NAME = "Eq";
	static final String GT_FILTERS_INIT_NODE_NAME = "Gt";
	static final String LT_FILTERS_INIT_NODE_NAME = "Lt";
	static final String FILTER_INIT_TYPE_ATTR_NAME = "type";
	static final String COLUMN_EXPRESSION_NODE_NAME = "Expression";
	static final String IMPORT_JAVA_SCRIPT_NODE_NAME = "ImportJavaScript";
	static final String JAVA_SCRIPT_FILE_NODE_NAME = "JavaScriptFile";
	/**
	 * Resolves to "ImportJavaScript/JavaScriptFile", a path of two levels below whatever node it
	 * is evaluated from.
	 */
	static final String EXTERNAL_JAVA_SCRIPT_FILE_EXP = IMPORT_JAVA_SCRIPT_NODE_NAME + '/' + JAVA_SCRIPT_FILE_NODE_NAME;
	static final String JAVA_SCRIPT_ACTIONS_NODE_NAME = "JavaScriptActions";
	static final String ATTACH_ATTR_NAME = "attachPZ";
	static final String BOX_READY_ATTR_NAME = "beforerender";
	static final String DESELECT_ATTR_NAME = "deselectPZ";
	static final String DETACH_ATTR_NAME = "detachPZ";
	static final String SELECT_ATTR_NAME = "selectPZ";
	static final String SEARCH_NODE_NAME = "Search";
	/**
	 * Holds the same text "class" as SAVE_CUSTOM_CLASS_ATTR_NAME; the two are told apart only by
	 * the Search or Save element that carries the attribute.
	 */
	static final String SEARCH_CUSTOM_CLASS_ATTR_NAME = "class";
	static final String SEARCH_WHERE_CLAUSE_CLASS_ATTR_NAME = "whereClauseClass";
	static final String SEARCH_LOCATION_NODE_NAME = "Location";
	static final String SEARCH_LOCATION_ATTACHED_TABLE_NAME_NODE_NAME = "AttachedTableName";
	static final String SEARCH_LOCATION_ATTACHED_NAME_NODE_NAME = "AttachedName";
	static final String SEARCH_LOCATION_TABLE_NAME_NODE_NAME = "TableName";
	static final String SEARCH_LOCATION_NAME_NODE_NAME = "Name";
	static final String SEARCH_LOCATION_TYPE_NODE_NAME = "Type";
	static final String SEARCH_LOCATION_PRIMARY_KEY_NODE_NAME = "PrimaryKey";
	static final String SEARCH_LOCATION_PRIMARY_KEY_TYPE_ATTR_NAME = "type";
	static final String SEARCH_LOCATION_CRITERIA_NODE_NAME = "Criteria";
	static final String SEARCH_LOCATION_CRITERIA_ATTACHED_NODE_NAME = "Attached";
	static final String SEARCH_LOCATION_CRITERIA_ALLOW_BLANK_NODE_NAME = "AllowBlank";
	static final String SEARCH_LOCATION_CRITERIA_MAPPING_NODE_NAME = "Mapping";
	static final String SEARCH_LOCATION_CRITERIA_OPERATOR_NODE_NAME = "Operator";
	static final String SEARCH_LOCATION_CRITERIA_REQUIRED_NODE_NAME = "Required";
	/**
	 * Boxed Boolean.TRUE, so a comparison against it with == holds only for the cached TRUE
	 * instance, while equals works for any Boolean.
	 */
	static final Boolean SEARCH_LOCATION_CRITERIA_REQUIRED_DEAFULT_VALUE = Boolean.TRUE;
	static final String TABLE_FONT_SIZE_NODE_NAME = "TableFontSize";
	static final String EDITABLE_COLUMN_BACKGROUND_COLOR_NODE_NAME = "EditableColumnBackgroundColor";
	/**
	 * Boxed default of 13; assigning it to an int unboxes it, and the constant itself is never
	 * null.
	 */
	static final Integer TABLE_FONT_SIZE_DEFAULT_VALUE = 13;
	/**
	 * CSS rgba colour: the red, green and blue channels run from 0 to 255 and the last value is
	 * opacity from 0 to 1, so 0.3 draws the colour at 30 percent opacity over the cell.
	 */
	static final String EDITABLE_COLUMN_BACKGROUND_COLOR_DEFAULT_VALUE = "rgba(255, 255, 153, 0.3)";
	
	/**
	 * Holds "Type", as do COLUMN_TYPE_NODE_NAME, SEARCH_LOCATION_TYPE_NODE_NAME and
	 * DOCUMENT_FILTER_TYPE_NODE_NAME; changing one of them does not change the others even though
	 * they match the same element name.
	 */
	static final String SEARCH_LOCATION_CRITERIA_TYPE_NODE_NAME = "Type";
	static final String SEARCH_LOCATION_CRITERIA_VALUE_NODE_NAME = "Value";
	
	static final String NOT_ATTACHED_PAGE_SIZE_NODE_NAME = "NotAttachedTabPageSize";
	/**
	 * Unlike most neighbours, this name has no _NODE_NAME suffix, though its value follows the
	 * same element-name style as the fields around it.
	 */
	static final String NOT_ATTACHED_PAGING_DISABLED = "NotAttachedPagingDisabled";
	static final String NOT_ATTACHED_TITLE_NODE_NAME = "NotAttachedTabTitle";
	static final String NOT_ATTACHED_FILTERS_TYPE_NODE_NAME = "NotAttachedTabFiltersType";
	static final String ATTACHED_TITLE_NODE_NAME = "AttachedTabTitle";
	static final String ATTACHED_FILTERS_TYPE_NODE_NAME = "AttachedTabFiltersType";
	static final String RIGHT_TITLE_NODE_NAME = "RightTabPanel";
	static final String RIGHT_VISIBLE_ATTR_NAME = "show";
	static final String ATTACH_BUTTON_TEXT_NODE_NAME = "AttachButtonText";
	static final String DETACH_BUTTON_TEXT_NODE_NAME = "DetachButtonText";
	static final String DETACH_ALL_BUTTON_TEXT_NODE_NAME = "DetachAllButtonText";
	static final String SAVE_BUTTON_TEXT_NODE_NAME = "SaveButtonText";
	static final String CLOSE_BUTTON_TEXT_NODE_NAME = "CloseButtonText";
	static final String SELECTION_BUTTONS_IN_MENU_NODE_NAME = "SelectionButtonsInMenu";
	static final String TOGGLE_GROUPS_BUTTON_ENABLED_NODE_NAME = "ToggleGroupsButtonEnabled";
	
	static final String DOCUMENT_FILTERS_NODE_NAME = "DocumentFilters";
	static final String DOCUMENT_FILTER_NODE_NAME = "DocumentFilter";
	static final String DOCUMENT_FILTER_EXP = DOCUMENT_FILTERS_NODE_NAME + '/' + DOCUMENT_FILTER_NODE_NAME;
	static final String DOCUMENT_FILTER_TYPE_NODE_NAME = "Type";
	static final String DOCUMENT_FILTER_VALUE_NODE_NAME = "Value";
	static final String ATTACHED_GROUPING_NODE_NAME = "GroupAttachedBy";
	/**
	 * Grouping and sorting paths for both tabs sit under Columns, giving for example
	 * "Columns/GroupAttachedBy" and "Columns/SortNotAttachedBy".
	 */
	static final String ATTACHED_GROUPING_EXP = COLUMNS_NODE_NAME + '/' + ATTACHED_GROUPING_NODE_NAME;
	static final String NOT_ATTACHED_GROUPING_NODE_NAME = "GroupNotAttachedBy";
	static final String NOT_ATTACHED_GROUPING_EXP = COLUMNS_NODE_NAME + '/' + NOT_ATTACHED_GROUPING_NODE_NAME;
	static final String GROUPING_START_COLLAPSED_ATTR_NAME = "startCollapsed";
	static final String GROUPING_MENU_ENABLED_ATTR_NAME = "enableMenu";
	static final String GROUPING_SUM_COLUMNS_ATTR_NAME = "sumColumns";
	/**
	 * A comma; for example a value "a,b" split on it yields the two entries "a" and "b".
	 */
	static final String SUM_COLUMNS_DELIMITER = ",";
	/**
	 * Holds the same "direction" text as SORTER_DIRECTION_ATTR_NAME, so both grouper and sorter
	 * elements use the same attribute name.
	 */
	static final String GROUPER_DIRECTION_ATTR_NAME = "direction";
	static final String ATTACHED_SORTER_NODE_NAME = "SortAttachedBy";
	static final String ATTACHED_SORTER_EXP = COLUMNS_NODE_NAME + '/' + ATTACHED_SORTER_NODE_NAME;
	static final String NOT_ATTACHED_SORTER_NODE_NAME = "SortNotAttachedBy";
	static final String NOT_ATTACHED_SORTER_EXP = COLUMNS_NODE_NAME + '/' + NOT_ATTACHED_SORTER_NODE_NAME;
	static final String SORTER_DIRECTION_ATTR_NAME = "direction";
	static final String ATTACHMENT_WINDOW_NODE_NAME = "Attaching";
	static final String ATTACHMENT_WINDOW_ATTR_NAME = "window";
	static final String ATTACHMENT_WINDOW_COLUMN_NODE_NAME = "Column";
	/**
	 * Resolves to "Attaching/Column", a different path from COLUMN_EXP's "Columns/Column" even
	 * though both end in a Column element.
	 */
	static final String EDITABLE_COLUMN_EXP = ATTACHMENT_WINDOW_NODE_NAME + '/' + ATTACHMENT_WINDOW_COLUMN_NODE_NAME;
	static final String NEW_WINDOW_DOCUMENT_PREVIEW_NODE_NAME = "NewWindowDocumentPreview";
	static final String DECIMAL_SEPARATOR_NODE_NAME = "DecimalSeparator";
	static final String LIVE_FILTERING_NODE_NAME = "LiveFiltering";
	/**
	 * Boxed Boolean.TRUE, in the same form as SEARCH_LOCATION_CRITERIA_REQUIRED_DEAFULT_VALUE.
	 */
	static final Boolean LIVE_FILTERING_DEAFULT_VALUE = Boolean.TRUE;
	
	static final String ENABLE_DUPLICATE_CHOICE_NODE_NAME = "EnableDuplicateChoice";
	
	static final String BUTTONS_NODE_NAME = "Buttons";
	static final String BUTTON_NODE_NAME = "Button";
	/**
	 * Resolves to "Buttons/Button"; TOOLBAR_FIELD_EXP, FILTER_RELATION_EXP and DOCUMENT_FILTER_EXP
	 * follow the same container-then-item pattern.
	 */
	static final String BUTTON_EXP = BUTTONS_NODE_NAME + '/' + BUTTON_NODE_NAME;
	static final String BUTTON_LOCATION_NODE_NAME = "Location";
	static final String BUTTON_NAME_NODE_NAME = "Name";
	static final String BUTTON_ACTION_NODE_NAME = "Action";
	
	static final String TOOLBAR_FIELDS_NODE_NAME = "ToolbarFields";
	static final String TOOLBAR_FIELD_NODE_NAME = "ToolbarField";
	static final String TOOLBAR_FIELD_EXP = TOOLBAR_FIELDS_NODE_NAME + '/' + TOOLBAR_FIELD_NODE_NAME;
	static final String TOOLBAR_FIELD_LOCATION_NODE_NAME = "Location";
	static final String TOOLBAR_FIELD_ID_NODE_NAME = "Id";
	static final String TOOLBAR_FIELD_LABEL_NODE_NAME = "Label";
	static final String TOOLBAR_FIELD_OPERATION_NODE_NAME = "Operation";
	static final String TOOLBAR_FIELD_COLUMN_ID_NODE_NAME = "ColumnId";
	static final String TOOLBAR_FIELD_VARIABLE_ID_NODE_NAME = "VariableId";
	static final String TOOLBAR_FIELD_WIDTH_NODE_NAME = "Width";
	
	static final String FILTER_RELATIONS_NODE_NAME = "FilterRelations";
	static final String FILTER_RELATION_NODE_NAME = "FilterRelation";
	static final String FILTER_RELATION_EXP = FILTER_RELATIONS_NODE_NAME + '/' + FILTER_RELATION_NODE_NAME;
	static final String RELATED_FILTER_NODE_NAME = "RelatedFilter";
	/**
	 * Unlike the other *_EXP constants it has no parent segment, so it names only a direct child
	 * of the node it is evaluated from.
	 */
	static final String RELATED_FILTER_EXP = RELATED_FILTER_NODE_NAME;
	static final String RELATED_FILTER_ID_NODE_NAME = "Id";
	
	static final String PARTIAL_ATTACHMENT_NODE_NAME = "PartialAttachment";
	static final String PARTIAL_ATTACHMENT_SHOW_MY_SEPARATED_ATTR_NAME = "showMySeparated";
	static final String PARTIAL_ATTACHMENT_VALIDATE_ATTR_NAME = "validate";
	static final String PARTIAL_ATTACHMENT_ALLOW_NEGATIVE_ATTR_NAME = "allowNegative";
	static final String PARTIAL_ATTACHMENT_SHOW_NEGATIVE_ATTR_NAME = "showNegative";
	static final String PARTIAL_ATTACHMENT_CONTROL_SUBFLOWS_ATTR_NAME = "controlSubflows";
	
	static final String SAVE_NODE_NAME = "Save";
	static final String SAVE_ASK_BEFORE_CLOSE_ATTR_NAME = "askBeforeClose";
	static final String SAVE_ASK_BEFORE_SAVE_ATTR_NAME = "askBeforeSave";
	static final String SAVE_CUSTOM_CLASS_ATTR_NAME = "class";
	/**
	 * Lists five element names separated by '|' in one string, so each name can be matched as one
	 * alternative of a single expression.
	 */
	static final String SAVE_ACTION_EXP = "SaveIndexesAction|UpdateTableAction|SaveVariablesAction|AttachToProcessAction|CreateSummaryAction";
	static final String SAVE_ACTION_ACTIVE_ATTR_NAME = "active";
	static final String SAVE_ACTION_DESCRIPTION_ATTR_NAME = "description";
	static final String SAVE_ACTION_DOCUMENT_CLASS_NAME_ATTR_NAME = "docClassName";
	/**
	 * Lower-case "action", while each element name in SAVE_ACTION_EXP ends in "Action" with a
	 * capital A; any comparison between the two is case-sensitive unless it is made otherwise.
	 */
	static final String SAVE_ACTION_TYPE_POSTFIX = "action";
	static final String SAVE_ACTION_HORIZONTAL_ORIENTATION_ATTR_NAME = "horizontalOrientation";
	static final String SAVE_ACTION_SORT_ORDER_ATTR_NAME = "sortOrder";
	static final String SAVE_ACTION_UPDATE_ATTR_NAME = "update";
	static final String SAVE_ACTION_TEMPLATE_NAME_ATTR_NAME = "templateName";
	static final String SAVE_ACTION_USER_NAME_ATTR_NAME = "userName";
	static final String SAVE_ACTION_PARAMETER_NODE_NAME = "Variable";
	static final String SAVE_ACTION_PARAMETER_TYPE_ATTR_NAME = "type";
	static final String SAVE_ACTION_PARAMETER_OPERATION_ATTR_NAME = "operation";
	static final String SAVE_ACTION_PARAMETER_FROM_VALUE_ATTR_NAME = "from";
	static final String SAVE_ACTION_PARAMETER_TO_VALUE_ATTR_NAME = "to";
	
	/**
	 * Together with the final modifier, this private constructor means the class can neither be
	 * instantiated nor subclassed from outside, so the constants are read only through the class
	 * name.
	 */
	private XmlConstants(){
		
	}

}
