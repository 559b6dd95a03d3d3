/*
 * Plain mutable bean for one saved set of view settings. It holds identity and ownership fields,
 * three boxed flags, and nested grouping and sorting settings. Every field starts as null,
 * including the nested settings objects.
 */
package com.valdador.plugin.pzmodule.api.dto.settings;

/**
 * Saved view settings of a user for one configuration.
 */
public class SettingsDto {

  /**
   * Boxed Long, so it stays null for settings that have no id yet.
   */
  private Long id;

  private String name;

  private String ownerId;

  private String configurationId;

  private Boolean attached;

  /**
   * The field is named isDefault, so its getter is getIsDefault; bean introspection therefore sees
   * a property called isDefault, not default.
   */
  private Boolean isDefault;

  /**
   * Boxed like the other flags; null is distinct from false.
   */
  private Boolean shared;

  /**
   * May be null when no grouping was set, and the getter returns the stored object as it is.
   */
  private GroupingSettingsDto groupingSettings;

  private SortingSettingsDto sortingSettings;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public String getConfigurationId() {
    return configurationId;
  }

  public void setConfigurationId(String configurationId) {
    this.configurationId = configurationId;
  }

  public Boolean getAttached() {
    return attached;
  }

  public void setAttached(Boolean attached) {
    this.attached = attached;
  }

  public Boolean getIsDefault() {
    return isDefault;
  }

  public void setIsDefault(Boolean isDefault) {
    this.isDefault = isDefault;
  }

  public Boolean getShared() {
    return shared;
  }

  public void setShared(Boolean shared) {
    this.shared = shared;
  }

  public GroupingSettingsDto getGroupingSettings() {
    return groupingSettings;
  }

  public void setGroupingSettings(GroupingSettingsDto groupingSettings) {
    this.groupingSettings = groupingSettings;
  }

  public SortingSettingsDto getSortingSettings() {
    return sortingSettings;
  }

  public void setSortingSettings(SortingSettingsDto sortingSettings) {
    this.sortingSettings = sortingSettings;
  }
}
