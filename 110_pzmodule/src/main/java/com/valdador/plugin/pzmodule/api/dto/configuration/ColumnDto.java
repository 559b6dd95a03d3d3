/*
 * Holds the settings of one table column as plain properties with getters and setters, with
 * defaults for flex, grouping, hiding, sorting, state and xtype set in the constructor. Width and
 * flex are linked: a non-null width clears flex, so the last of setWidth and setFlex to be called
 * decides which sizing value remains. Equality and hashing use dataIndex alone, so List and Set
 * operations match columns by that key. Nested editor and filter settings are held as EditorDto
 * and FiltersInitDto objects.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import org.apache.commons.lang3.StringUtils;

public class ColumnDto {
    private String id;
    private String text;
    private String columnType;
    private String dataIndex;
    private String align;
    /**
     * Fixed width; stays null unless set, and setting it to a non-null value clears flex.
     */
    private Integer width;
    private Integer minWidth;
    /**
     * Relative sizing share, 1 by default; a non-null width set afterwards resets it to null.
     */
    private Float flex;
    private Boolean groupable;
    private Boolean hideable;
    private String xtype;
    private String fieldType;
    private Integer fontSize;
    private String editableBackgroundColor;
    private EditorDto editor;
    private Boolean editable;
    private String expression;
    private Boolean filterable;
    private String filterType;
    /**
     * Created eagerly, so getFiltersInit returns a non-null object unless setFiltersInit(null) is
     * called.
     */
    private FiltersInitDto filtersInit = new FiltersInitDto();
    private Boolean hidden;
    private String dateFormat;
    private Boolean isDateColumn;
    private String decimalSeparator;
    private Integer decimalPrecision;
    private Boolean isFloatColumn;
    private Boolean wrapText;
    private Boolean sortable;
    private String inputDateFormat;
    private Boolean stateful;
    private String stateId;
    private Boolean cellTooltip;

    /**
     * Only flex, groupable, hideable, sortable, stateful and xtype get defaults here; every other
     * wrapper field, such as hidden, editable and filterable, starts as null.
     */
    public ColumnDto() {
        this.flex = 1f;
        this.groupable = true;
        this.hideable = true;
        this.sortable = true;
        this.stateful = true;
        this.xtype = "recordcolumn";
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public Boolean getCellTooltip() {
        return cellTooltip;
    }

    public void setCellTooltip(Boolean cellTooltip) {
        this.cellTooltip = cellTooltip;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public Integer getDecimalPrecision() {
        return decimalPrecision;
    }

    public void setDecimalPrecision(Integer decimalPrecision) {
        this.decimalPrecision = decimalPrecision;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public EditorDto getEditor() {
        return editor;
    }

    public void setEditor(EditorDto editor) {
        this.editor = editor;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Float getFlex() {
        return flex;
    }

    public void setFlex(Float flex) {
        this.flex = flex;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public Boolean getFilterable() {
        return filterable;
    }

    public void setFilterable(Boolean filterable) {
        this.filterable = filterable;
    }

    public FiltersInitDto getFiltersInit() {
        return filtersInit;
    }

    public void setFiltersInit(FiltersInitDto filtersInit) {
        this.filtersInit = filtersInit;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getEditableBackgroundColor() {
        return editableBackgroundColor;
    }

    public void setEditableBackgroundColor(String editableBackgroundColor) {
        this.editableBackgroundColor = editableBackgroundColor;
    }

    public Boolean getGroupable() {
        return groupable;
    }

    public void setGroupable(Boolean groupable) {
        this.groupable = groupable;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getHideable() {
        return hideable;
    }

    public void setHideable(Boolean hideable) {
        this.hideable = hideable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInputDateFormat() {
        return inputDateFormat;
    }

    public void setInputDateFormat(String inputDateFormat) {
        this.inputDateFormat = inputDateFormat;
    }

    public Boolean getIsDateColumn() {
        return isDateColumn;
    }

    public void setIsDateColumn(Boolean isDateColumn) {
        this.isDateColumn = isDateColumn;
    }

    public Boolean getIsFloatColumn() {
        return isFloatColumn;
    }

    public void setIsFloatColumn(Boolean isFloatColumn) {
        this.isFloatColumn = isFloatColumn;
    }

    public Integer getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(Integer minWidth) {
        this.minWidth = minWidth;
    }

    public Boolean getSortable() {
        return sortable;
    }

    public void setSortable(Boolean sortable) {
        this.sortable = sortable;
    }

    public Boolean getStateful() {
        return stateful;
    }

    public void setStateful(Boolean stateful) {
        this.stateful = stateful;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Passing null clears only width and leaves flex as it is. For example, a new column has flex
     * 1; setWidth(120) leaves width 120 and flex null; a later setWidth(null) leaves both null,
     * and the default 1 does not come back.
     */
    public void setWidth(Integer width) {
        this.width = width;
        // Calling setFlex after this sets flex again while width keeps its value, so both can end
        // up non-null if the setters run in that order.
        if (width != null) {
            this.flex = null;
        }
    }

    public Boolean getWrapText() {
        return wrapText;
    }

    public void setWrapText(Boolean wrapText) {
        this.wrapText = wrapText;
    }

    /**
     * No setter exists for xtype in this class, so the value comes from the constructor.
     */
    public String getXtype() {
        return xtype;
    }

    /**
     * Columns are compared by dataIndex only, through the null-safe StringUtils.equals. For
     * example, two columns with dataIndex "amount" but different text and width are equal, and a
     * list's remove or contains treats them as the same column.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        ColumnDto column = (ColumnDto) obj;
        return StringUtils.equals(this.getDataIndex(), column.getDataIndex());
    }

    /**
     * Uses the same key as equals, so equal columns with a non-null dataIndex always share a hash
     * code.
     */
    @Override
    public int hashCode() {
        // With no dataIndex, the identity hash from Object is used, so such a column hashes like a
        // distinct object.
        if (getDataIndex() == null)
            return super.hashCode();
        return getDataIndex().hashCode();
    }
}
