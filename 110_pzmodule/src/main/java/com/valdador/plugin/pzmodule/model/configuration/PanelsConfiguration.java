/*
 * Stores display settings for a set of UI panels: page size and paging switch, titles, filter
 * types, right-column visibility, button labels and two toggles. It also holds a list of
 * DocumentFilter rows. The scalar fields are embedded as columns in the table of whichever entity
 * embeds this class. The filters live in their own table, linked by configuration_id. Getters and
 * setters only pass values through, with no validation or defaults, so every wrapper-typed setting
 * can be null and readers must handle that.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;

import java.io.Serializable;
import java.util.List;

/**
 * As an embeddable it has no identity or table of its own. Its lifecycle follows the owning
 * entity, so it is saved and loaded only through that entity.
 */
@Embeddable
public class PanelsConfiguration implements Serializable {

	/**
	 * Fixed serial version: Java serialization treats streams from any field layout as compatible,
	 * so adding or removing fields does not make older serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	// not attached panel
	@Column(name = "page_size_att")
	private Integer notAttachedPageSize;

	/**
	 * A Boolean wrapper rather than a primitive, so a database NULL arrives here as null, a third
	 * state next to true and false.
	 */
	@Column(name = "paging_disabled_natt")
	private Boolean notAttachedPagingDisabled;

	@Column(name = "title_natt")
	private String notAttachedTitle;

	/**
	 * The column is capped at 16 characters, so any filter type value stored here must fit that
	 * width.
	 */
	@Column(name = "filters_type_att", length = 16)
	private String notAttachedFiltersType;

	// attached panel
	@Column(name = "title_att")
	private String attachedTitle;

	/**
	 * Shares the 16-character cap of the other filter type column.
	 */
	@Column(name = "filters_type_natt", length = 16)
	private String attachedFiltersType;

	// right column
	@Column(name = "right_visible")
	private Boolean rightVisible;

	@Column(name = "right_title")
	private String rightTitle;

	// buttons
	@Column(name = "attach_button_text")
	private String attachButtonText;

	@Column(name = "detach_button_text")
	private String detachButtonText;

	@Column(name = "detach_all_button_text")
	private String detachAllButtonText;

	@Column(name = "save_button_text")
	private String saveButtonText;

	@Column(name = "close_button_text")
	private String closeButtonText;
	
	/**
	 * A nullable Boolean like the other switches; a missing value is null, not false.
	 */
	@Column(name = "selection_buttons_in_menu")
	private Boolean selectionButtonsInMenu;
	
	@Column(name = "toggle_groups_button_enabled")
	private Boolean toggleGroupsButtonEnabled;

	/**
	 * With cascade ALL, persisting, merging or removing the owning entity carries the same
	 * operation to every filter in the list. The join column puts the foreign key on the
	 * DocumentFilter table instead of a separate join table.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "configuration_id")
	private List<DocumentFilter> documentFilters;

	public Integer getNotAttachedPageSize() {
		return notAttachedPageSize;
	}

	public void setNotAttachedPageSize(final Integer notAttachedPageSize) {
		this.notAttachedPageSize = notAttachedPageSize;
	}

	public Boolean getNotAttachedPagingDisabled() {
		return notAttachedPagingDisabled;
	}

	public void setNotAttachedPagingDisabled(final Boolean notAttachedPagingDisabled) {
		this.notAttachedPagingDisabled = notAttachedPagingDisabled;
	}

	public String getNotAttachedTitle() {
		return notAttachedTitle;
	}

	public void setNotAttachedTitle(final String notAttachedTitle) {
		this.notAttachedTitle = notAttachedTitle;
	}

	public String getNotAttachedFiltersType() {
		return notAttachedFiltersType;
	}

	public void setNotAttachedFiltersType(final String notAttachedFiltersType) {
		this.notAttachedFiltersType = notAttachedFiltersType;
	}

	public String getAttachedTitle() {
		return attachedTitle;
	}

	public void setAttachedTitle(final String attachedTitle) {
		this.attachedTitle = attachedTitle;
	}

	public String getAttachedFiltersType() {
		return attachedFiltersType;
	}

	public void setAttachedFiltersType(final String attachedFiltersType) {
		this.attachedFiltersType = attachedFiltersType;
	}

	public Boolean getRightVisible() {
		return rightVisible;
	}

	public void setRightVisible(final Boolean rightVisible) {
		this.rightVisible = rightVisible;
	}

	public String getRightTitle() {
		return rightTitle;
	}

	public void setRightTitle(final String rightTitle) {
		this.rightTitle = rightTitle;
	}

	public String getAttachButtonText() {
		return attachButtonText;
	}

	public void setAttachButtonText(final String attachButtonText) {
		this.attachButtonText = attachButtonText;
	}

	public String getDetachButtonText() {
		return detachButtonText;
	}

	public void setDetachButtonText(final String detachButtonText) {
		this.detachButtonText = detachButtonText;
	}

	public String getDetachAllButtonText() {
		return detachAllButtonText;
	}

	public void setDetachAllButtonText(final String detachAllButtonText) {
		this.detachAllButtonText = detachAllButtonText;
	}

	public String getSaveButtonText() {
		return saveButtonText;
	}

	public void setSaveButtonText(final String saveButtonText) {
		this.saveButtonText = saveButtonText;
	}

	public String getCloseButtonText() {
		return closeButtonText;
	}

	public void setCloseButtonText(final String closeButtonText) {
		this.closeButtonText = closeButtonText;
	}

	public Boolean getSelectionButtonsInMenu() {
		return selectionButtonsInMenu;
	}

	public void setSelectionButtonsInMenu(final Boolean selectionButtonsInMenu) {
		this.selectionButtonsInMenu = selectionButtonsInMenu;
	}

	public Boolean getToggleGroupsButtonEnabled() {
		return toggleGroupsButtonEnabled;
	}
	
	public void setToggleGroupsButtonEnabled(final Boolean toggleGroupsButtonEnabled) {
		this.toggleGroupsButtonEnabled = toggleGroupsButtonEnabled;
	}
	
	/**
	 * Returns the held list itself, so changes made through it alter this object's state and, via
	 * the cascade, what gets persisted.
	 */
	public List<DocumentFilter> getDocumentFilters() {
		return documentFilters;
	}

	/**
	 * Keeps the passed reference as is; passing null leaves the entity with no filter list.
	 */
	public void setDocumentFilters(final List<DocumentFilter> documentFilters) {
		this.documentFilters = documentFilters;
	}

}
