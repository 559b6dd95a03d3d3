/*
 * Maps a whole configuration to a row of pm_pzmodule_configuration and ties it to its parts. Those
 * parts are a required search and save definition; lists of columns, sorters, buttons, toolbar
 * fields, filter relations and external script files; and embedded groups of settings. Every
 * relation uses cascade ALL, so persisting, merging or removing a configuration does the same to
 * the linked entities. Columns and sorters each come in two lists, one for attached and one for
 * not attached records, held in separate join tables so one entity type can fill either list. The
 * getters hand out the stored references, including the live lists.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.List;

@Entity
@Table(name = "pm_pzmodule_configuration", uniqueConstraints = @UniqueConstraint(columnNames = {"configuration_id"}))
@SequenceGenerator(name = "pzmodule_configuration", sequenceName = "pm_pzmodule_configuration_id")
public class Configuration implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "pzmodule_configuration")
	private Long id;

	@jakarta.persistence.Column(name = "configuration_id", nullable = false, length = 128)
	private String configurationId;

	@jakarta.persistence.Column(nullable = false)
	private String name;

	// Lob with length Integer.MAX_VALUE keeps description from being cut at the usual default
	// string column size.
	@Lob
	@jakarta.persistence.Column(length = Integer.MAX_VALUE)
	private String description;

	@jakarta.persistence.Column(name = "new_window_document_preview")
	private Boolean newWindowDocumentPreview;

	@jakarta.persistence.Column(name = "attachment_window")
	private Boolean attachmentWindow;

	// Stored with room for at most 4 characters.
	@jakarta.persistence.Column(name = "decimal_separator", length = 4)
	private String decimalSeparator;

	@jakarta.persistence.Column(name = "live_filtering")
	private Boolean liveFiltering;

	@jakarta.persistence.Column(name = "enable_duplicate_choice")
	private Boolean enableDuplicateChoice;

	// Embedded types here and below keep their fields as extra columns of this configuration's own
	// table.
	@Embedded
	private JavaScriptActions javaScriptActions;

	// With a join column and no join table, the configuration_id foreign key sits in the external
	// file table itself.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "configuration_id")
	private List<ExternalJavaScriptFile> externalJavaScriptFiles;

	@Embedded
	private PanelsConfiguration panelsConfiguration;

	// Required: optional set to false and a non-null search_id column mean a configuration row
	// cannot exist without a search, and cascade ALL stores a new search in the same save.
	@OneToOne(cascade = CascadeType.ALL, optional = false)
	@JoinColumn(name = "search_id", nullable = false)
	private Search search;

	@jakarta.persistence.Column(name = "table_font_size")
	private Integer tableFontSize;

	@jakarta.persistence.Column(name = "editable_column_background_color")
	private String editableColumnBackgroundColor;

	// Rows of pm_pzmodule_column_att link this configuration to the Column rows shown for attached
	// records; the not attached list below uses its own table, pm_pzmodule_column_natt.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_column_att",
			joinColumns = {@JoinColumn(name = "configuration_id")},
			inverseJoinColumns = {@JoinColumn(name = "column_id")}
	)
	private List<Column> attachedColumns;

	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_column_natt",
			joinColumns = {@JoinColumn(name = "configuration_id")},
			inverseJoinColumns = {@JoinColumn(name = "column_id")}
	)
	private List<Column> notAttachedColumns;

	@Embedded
	private GroupingConfiguration groupingConfiguration;

	@Embedded
	private PartialAttachmentConfiguration partialAttachmentConfiguration;

	// Sorters follow the same split as columns, with pm_pzmodule_sorter_att and
	// pm_pzmodule_sorter_natt as their join tables.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_sorter_att",
			joinColumns = {@JoinColumn(name = "configuration_id")},
			inverseJoinColumns = {@JoinColumn(name = "sorter_id")}
	)
	private List<Sorter> attachedSorters;

	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(name = "pm_pzmodule_sorter_natt",
			joinColumns = {@JoinColumn(name = "configuration_id")},
			inverseJoinColumns = {@JoinColumn(name = "sorter_id")}
	)
	private List<Sorter> notAttachedSorters;

	// The foreign key to this configuration is kept in the button table under the column name
	// button_id; toolbar fields and filter relations below follow the same pattern with their own
	// column names.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "button_id")
	private List<Button> buttons;

	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "toolbar_field_id")
	private List<ToolbarField> toolbarFields;

	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "filter_relation_id")
	private List<FilterRelation> filterRelations;

	// Required like search: the save_id column may not be null, and cascade ALL writes the Save
	// together with the configuration.
	@OneToOne(cascade = CascadeType.ALL, optional = false)
	@JoinColumn(name = "save_id", nullable = false)
	private Save save;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getConfigurationId() {
		return configurationId;
	}

	public void setConfigurationId(final String configurationId) {
		this.configurationId = configurationId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public Boolean getNewWindowDocumentPreview() {
		return newWindowDocumentPreview;
	}

	public void setNewWindowDocumentPreview(final Boolean newWindowDocumentPreview) {
		this.newWindowDocumentPreview = newWindowDocumentPreview;
	}

	public Boolean getAttachmentWindow() {
		return attachmentWindow;
	}

	public void setAttachmentWindow(final Boolean attachmentWindow) {
		this.attachmentWindow = attachmentWindow;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(final String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public Boolean getLiveFiltering() {
		return liveFiltering;
	}

	public void setLiveFiltering(final Boolean liveFiltering) {
		this.liveFiltering = liveFiltering;
	}

	public Boolean getEnableDuplicateChoice() {
		return enableDuplicateChoice;
	}

	public void setEnableDuplicateChoice(final Boolean enableDuplicateChoice) {
		this.enableDuplicateChoice = enableDuplicateChoice;
	}

	public JavaScriptActions getJavaScriptActions() {
		return javaScriptActions;
	}

	public void setJavaScriptActions(final JavaScriptActions javaScriptActions) {
		this.javaScriptActions = javaScriptActions;
	}

	public List<ExternalJavaScriptFile> getExternalJavaScriptFiles() {
		return externalJavaScriptFiles;
	}

	public void setExternalJavaScriptFiles(final List<ExternalJavaScriptFile> externalJavaScriptFiles) {
		this.externalJavaScriptFiles = externalJavaScriptFiles;
	}

	public PanelsConfiguration getPanelsConfiguration() {
		return panelsConfiguration;
	}

	public void setPanelsConfiguration(final PanelsConfiguration panelsConfiguration) {
		this.panelsConfiguration = panelsConfiguration;
	}

	public Search getSearch() {
		return search;
	}

	public void setSearch(final Search search) {
		this.search = search;
	}

	public Integer getTableFontSize() {
		return tableFontSize;
	}

	public void setTableFontSize(final Integer tableFontSize) {
		this.tableFontSize = tableFontSize;
	}

	public String getEditableColumnBackgroundColor() {
		return editableColumnBackgroundColor;
	}

	public void setEditableColumnBackgroundColor(final String editableColumnBackgroundColor) {
		this.editableColumnBackgroundColor = editableColumnBackgroundColor;
	}

	// Returns the stored list itself, so changes made through it on a managed entity are what
	// Hibernate writes at flush.
	public List<Column> getAttachedColumns() {
		return attachedColumns;
	}

	public void setAttachedColumns(final List<Column> attachedColumns) {
		this.attachedColumns = attachedColumns;
	}

	public List<Column> getNotAttachedColumns() {
		return notAttachedColumns;
	}

	public void setNotAttachedColumns(final List<Column> notAttachedColumns) {
		this.notAttachedColumns = notAttachedColumns;
	}

	public GroupingConfiguration getGroupingConfiguration() {
		return groupingConfiguration;
	}

	public void setGroupingConfiguration(final GroupingConfiguration groupingConfiguration) {
		this.groupingConfiguration = groupingConfiguration;
	}

	public PartialAttachmentConfiguration getPartialAttachmentConfiguration() {
		return partialAttachmentConfiguration;
	}

	public void setPartialAttachmentConfiguration(final PartialAttachmentConfiguration partialAttachmentConfiguration) {
		this.partialAttachmentConfiguration = partialAttachmentConfiguration;
	}

	public List<Sorter> getAttachedSorters() {
		return attachedSorters;
	}

	public void setAttachedSorters(final List<Sorter> attachedSorters) {
		this.attachedSorters = attachedSorters;
	}

	public List<Sorter> getNotAttachedSorters() {
		return notAttachedSorters;
	}

	public void setNotAttachedSorters(final List<Sorter> notAttachedSorters) {
		this.notAttachedSorters = notAttachedSorters;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public void setButtons(final List<Button> buttons) {
		this.buttons = buttons;
	}

	public List<ToolbarField> getToolbarFields() {
		return toolbarFields;
	}

	public void setToolbarFields(final List<ToolbarField> toolbarFields) {
		this.toolbarFields = toolbarFields;
	}

	public List<FilterRelation> getFilterRelations() {
		return filterRelations;
	}

	public void setFilterRelations(final List<FilterRelation> filterRelations) {
		this.filterRelations = filterRelations;
	}

	public Save getSave() {
		return save;
	}

	public void setSave(final Save save) {
		this.save = save;
	}

}
