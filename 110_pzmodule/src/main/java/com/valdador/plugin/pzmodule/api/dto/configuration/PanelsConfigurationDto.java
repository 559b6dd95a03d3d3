/*
 * Holds the panel display settings of a configuration: paging, titles and filter types for the
 * not-attached and attached panels, the right panel's visibility and title, the captions of the
 * attach, detach, detach-all, save and close buttons, two menu options and a list of document
 * filters. Each member is a private field whose getter and setter store and return the value
 * unchanged. No field has a default, so every value is null until set, and callers must supply
 * their own fallbacks for missing titles or captions.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import java.util.List;

public class PanelsConfigurationDto {
    /**
     * Page size as an Integer; it is stored as given, so null, zero and negative values are all
     * accepted here.
     */
    private Integer notAttachedPageSize;
    /**
     * Held apart from the page size; this class does not check that the two values agree.
     */
    private Boolean notAttachedPagingDisabled;
    private String notAttachedTitle;
    private String notAttachedFiltersType;
    private String attachedTitle;
    private String attachedFiltersType;
    /**
     * The right panel's visibility is a Boolean wrapper, null when unset, and unboxing null throws
     * NullPointerException.
     */
    private Boolean rightVisible;
    private String rightTitle;
    /**
     * Button captions are plain strings; none is checked for being empty.
     */
    private String attachButtonText;
    private String detachButtonText;
    private String detachAllButtonText;
    private String saveButtonText;
    private String closeButtonText;
    /**
     * Two Boolean options; each is null until set, since no default is given.
     */
    private Boolean selectionButtonsInMenu;
    private Boolean toggleGroupsButtonEnabled;
    /**
     * The list is kept by reference, so later changes to the caller's list show up here.
     */
    private List<DocumentFilterDto> documentFilters;

    public Integer getNotAttachedPageSize() {
        return notAttachedPageSize;
    }

    public void setNotAttachedPageSize(Integer notAttachedPageSize) {
        this.notAttachedPageSize = notAttachedPageSize;
    }

    public Boolean getNotAttachedPagingDisabled() {
        return notAttachedPagingDisabled;
    }

    public void setNotAttachedPagingDisabled(Boolean notAttachedPagingDisabled) {
        this.notAttachedPagingDisabled = notAttachedPagingDisabled;
    }

    public String getNotAttachedTitle() {
        return notAttachedTitle;
    }

    public void setNotAttachedTitle(String notAttachedTitle) {
        this.notAttachedTitle = notAttachedTitle;
    }

    public String getNotAttachedFiltersType() {
        return notAttachedFiltersType;
    }

    public void setNotAttachedFiltersType(String notAttachedFiltersType) {
        this.notAttachedFiltersType = notAttachedFiltersType;
    }

    public String getAttachedTitle() {
        return attachedTitle;
    }

    public void setAttachedTitle(String attachedTitle) {
        this.attachedTitle = attachedTitle;
    }

    public String getAttachedFiltersType() {
        return attachedFiltersType;
    }

    public void setAttachedFiltersType(String attachedFiltersType) {
        this.attachedFiltersType = attachedFiltersType;
    }

    public Boolean getRightVisible() {
        return rightVisible;
    }

    public void setRightVisible(Boolean rightVisible) {
        this.rightVisible = rightVisible;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getAttachButtonText() {
        return attachButtonText;
    }

    public void setAttachButtonText(String attachButtonText) {
        this.attachButtonText = attachButtonText;
    }

    public String getDetachButtonText() {
        return detachButtonText;
    }

    public void setDetachButtonText(String detachButtonText) {
        this.detachButtonText = detachButtonText;
    }

    public String getDetachAllButtonText() {
        return detachAllButtonText;
    }

    public void setDetachAllButtonText(String detachAllButtonText) {
        this.detachAllButtonText = detachAllButtonText;
    }

    public String getSaveButtonText() {
        return saveButtonText;
    }

    public void setSaveButtonText(String saveButtonText) {
        this.saveButtonText = saveButtonText;
    }

    public String getCloseButtonText() {
        return closeButtonText;
    }

    public void setCloseButtonText(String closeButtonText) {
        this.closeButtonText = closeButtonText;
    }

    public Boolean getSelectionButtonsInMenu() {
        return selectionButtonsInMenu;
    }

    public void setSelectionButtonsInMenu(Boolean selectionButtonsInMenu) {
        this.selectionButtonsInMenu = selectionButtonsInMenu;
    }

    public Boolean getToggleGroupsButtonEnabled() {
        return toggleGroupsButtonEnabled;
    }

    public void setToggleGroupsButtonEnabled(Boolean toggleGroupsButtonEnabled) {
        this.toggleGroupsButtonEnabled = toggleGroupsButtonEnabled;
    }

    public List<DocumentFilterDto> getDocumentFilters() {
        return documentFilters;
    }

    /**
     * Accepts null and stores the list without copying it.
     */
    public void setDocumentFilters(List<DocumentFilterDto> documentFilters) {
        this.documentFilters = documentFilters;
    }

}
