/*
 * Bundles one whole configuration: identifiers, name and description, display options, the
 * columns, sorters, panel buttons and toolbar fields for the attached and not-attached sides, and
 * nested settings for panels, grouping, partial attachment, search, save and JavaScript actions.
 * Every member is a private field with a getter and setter that store and return the value as
 * given. No field is initialised, so each starts as null until a setter runs. Lists and nested
 * objects are kept by reference, so changing a list that was passed in or read out changes this
 * object's content too.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import java.util.List;

public class ConfigurationDto {

    /**
     * Two identifiers are held, a numeric id and a text configurationId; nothing in this class
     * keeps them consistent with each other.
     */
    private Long id;
    private String configurationId;
    private String name;
    private String description;
    private List<ExternalJavaScriptFileDto> externalJavaScriptFiles;
    /**
     * Boolean wrapper fields may be null when unset; unboxing a null one into a primitive boolean
     * throws NullPointerException, so readers must check for null or use a default.
     */
    private Boolean newWindowDocumentPreview;
    private Boolean attachmentWindow;
    /**
     * Configuration-wide separator; ColumnDto has its own decimalSeparator, and this class does
     * not copy its value into the columns.
     */
    private String decimalSeparator;
    private Boolean liveFiltering;
    private Boolean enableDuplicateChoice;
    private JavaScriptActionsDto javaScriptActions;
    private PanelsConfigurationDto panelsConfiguration;
    private SearchDto search;
    /**
     * Table-wide font size and editable background colour sit beside ColumnDto's own fontSize and
     * editableBackgroundColor; no code here merges the two levels.
     */
    private Integer tableFontSize;
    private String editableColumnBackgroundColor;
    /**
     * Columns come in two separate lists, one for each side. ColumnDto equality is by dataIndex,
     * so contains, indexOf and remove on these lists match by that key, and a column can sit in
     * both lists without any check here.
     */
    private List<ColumnDto> attachedColumns;
    private List<ColumnDto> notAttachedColumns;
    private GroupingConfigurationDto groupingConfiguration;
    private PartialAttachmentConfigurationDto partialAttachmentConfiguration;
    /**
     * Sorters, buttons and toolbar fields follow the same attached and not-attached pairing as the
     * columns, each held as an independent list.
     */
    private List<SorterDto> attachedSorters;
    private List<SorterDto> notAttachedSorters;
    private List<ButtonDto> attachedPanelButtons;
    private List<ButtonDto> notAttachedPanelButtons;
    /**
     * The right panel has one button list with no attached or not-attached split.
     */
    private List<ButtonDto> rightPanelButtons;
    private List<ToolbarFieldDto> attachedPanelToolbarFields;
    private List<ToolbarFieldDto> notAttachedPanelToolbarFields;
    /**
     * Filter relations are kept as one list for the whole configuration, not split by side.
     */
    private List<FilterRelationDto> filterRelations;
    private SaveDto save;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ExternalJavaScriptFileDto> getExternalJavaScriptFiles() {
        return externalJavaScriptFiles;
    }

    public void setExternalJavaScriptFiles(List<ExternalJavaScriptFileDto> externalJavaScriptFiles) {
        this.externalJavaScriptFiles = externalJavaScriptFiles;
    }

    public Boolean getNewWindowDocumentPreview() {
        return newWindowDocumentPreview;
    }

    public void setNewWindowDocumentPreview(Boolean newWindowDocumentPreview) {
        this.newWindowDocumentPreview = newWindowDocumentPreview;
    }

    public Boolean getAttachmentWindow() {
        return attachmentWindow;
    }

    public void setAttachmentWindow(Boolean attachmentWindow) {
        this.attachmentWindow = attachmentWindow;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public Boolean getLiveFiltering() {
        return liveFiltering;
    }

    public void setLiveFiltering(Boolean liveFiltering) {
        this.liveFiltering = liveFiltering;
    }

    public Boolean getEnableDuplicateChoice() {
        return enableDuplicateChoice;
    }

    public void setEnableDuplicateChoice(Boolean enableDuplicateChoice) {
        this.enableDuplicateChoice = enableDuplicateChoice;
    }

    public JavaScriptActionsDto getJavaScriptActions() {
        return javaScriptActions;
    }

    public void setJavaScriptActions(JavaScriptActionsDto javaScriptActions) {
        this.javaScriptActions = javaScriptActions;
    }

    public PanelsConfigurationDto getPanelsConfiguration() {
        return panelsConfiguration;
    }

    public void setPanelsConfiguration(PanelsConfigurationDto panelsConfiguration) {
        this.panelsConfiguration = panelsConfiguration;
    }

    public SearchDto getSearch() {
        return search;
    }

    public void setSearch(SearchDto search) {
        this.search = search;
    }

    public Integer getTableFontSize() {
        return tableFontSize;
    }

    public void setTableFontSize(Integer tableFontSize) {
        this.tableFontSize = tableFontSize;
    }

    public String getEditableColumnBackgroundColor() {
        return editableColumnBackgroundColor;
    }

    public void setEditableColumnBackgroundColor(String editableColumnBackgroundColor) {
        this.editableColumnBackgroundColor = editableColumnBackgroundColor;
    }

    public List<ColumnDto> getAttachedColumns() {
        return attachedColumns;
    }

    /**
     * Stores the list as given, null included; no copy is made and no duplicates are removed.
     */
    public void setAttachedColumns(List<ColumnDto> attachedColumns) {
        this.attachedColumns = attachedColumns;
    }

    public List<ColumnDto> getNotAttachedColumns() {
        return notAttachedColumns;
    }

    public void setNotAttachedColumns(List<ColumnDto> notAttachedColumns) {
        this.notAttachedColumns = notAttachedColumns;
    }

    public GroupingConfigurationDto getGroupingConfiguration() {
        return groupingConfiguration;
    }

    public void setGroupingConfiguration(GroupingConfigurationDto groupingConfiguration) {
        this.groupingConfiguration = groupingConfiguration;
    }

    public PartialAttachmentConfigurationDto getPartialAttachmentConfiguration() {
        return partialAttachmentConfiguration;
    }

    public void setPartialAttachmentConfiguration(PartialAttachmentConfigurationDto partialAttachmentConfiguration) {
        this.partialAttachmentConfiguration = partialAttachmentConfiguration;
    }

    public List<SorterDto> getAttachedSorters() {
        return attachedSorters;
    }

    public void setAttachedSorters(List<SorterDto> attachedSorters) {
        this.attachedSorters = attachedSorters;
    }

    public List<SorterDto> getNotAttachedSorters() {
        return notAttachedSorters;
    }

    public void setNotAttachedSorters(List<SorterDto> notAttachedSorters) {
        this.notAttachedSorters = notAttachedSorters;
    }

    public List<ButtonDto> getAttachedPanelButtons() {
        return attachedPanelButtons;
    }

    public void setAttachedPanelButtons(List<ButtonDto> attachedPanelButtons) {
        this.attachedPanelButtons = attachedPanelButtons;
    }

    public List<ButtonDto> getNotAttachedPanelButtons() {
        return notAttachedPanelButtons;
    }

    public void setNotAttachedPanelButtons(List<ButtonDto> notAttachedPanelButtons) {
        this.notAttachedPanelButtons = notAttachedPanelButtons;
    }

    public List<ButtonDto> getRightPanelButtons() {
        return rightPanelButtons;
    }

    public void setRightPanelButtons(List<ButtonDto> rightPanelButtons) {
        this.rightPanelButtons = rightPanelButtons;
    }

    public List<ToolbarFieldDto> getAttachedPanelToolbarFields() {
        return attachedPanelToolbarFields;
    }

    public void setAttachedPanelToolbarFields(List<ToolbarFieldDto> attachedPanelToolbarFields) {
        this.attachedPanelToolbarFields = attachedPanelToolbarFields;
    }

    public List<ToolbarFieldDto> getNotAttachedPanelToolbarFields() {
        return notAttachedPanelToolbarFields;
    }

    public void setNotAttachedPanelToolbarFields(List<ToolbarFieldDto> notAttachedPanelToolbarFields) {
        this.notAttachedPanelToolbarFields = notAttachedPanelToolbarFields;
    }

    public List<FilterRelationDto> getFilterRelations() {
        return filterRelations;
    }

    public void setFilterRelations(List<FilterRelationDto> filterRelations) {
        this.filterRelations = filterRelations;
    }

    public SaveDto getSave() {
        return save;
    }

    public void setSave(SaveDto save) {
        this.save = save;
    }
}
