/*
 * Form-binding object for saving settings. Plain fields are bound as sent. Grouping and sorting
 * arrive as JSON strings and are parsed by Gson only when their getters are called. A blank or
 * missing string yields a new, default DTO instead of null, so callers always get an object.
 */
package com.valdador.plugin.pzmodule.web.rest.support.form;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.dto.settings.GroupingSettingsDto;
import com.valdador.plugin.pzmodule.api.dto.settings.SortingSettingsDto;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;

import org.apache.commons.lang3.StringUtils;

public class SaveSettingsForm {

  private Boolean attached;
  private String configurationId;
  private String name;
  /**
   * The getter and setter are named getIsDefault and setIsDefault, so the bound property name is
   * isDefault.
   */
  private Boolean isDefault;
  private Boolean shared;
  private String groupingSettings;
  private String sortingSettings;

  public Boolean getAttached() {
    return attached;
  }

  public void setAttached(Boolean attached) {
    this.attached = attached;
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
    // Null, empty and whitespace-only strings all fail isNotBlank and take the default branch.
    // Malformed JSON reaches Gson and fails there on each call.
    if (StringUtils.isNotBlank(groupingSettings)) {
      return GsonFactory.getGson().fromJson(groupingSettings,
          new TypeToken<GroupingSettingsDto>() {}.getType());
    }
    // A new DTO is created on each call, so changes to the returned object are not kept in the
    // form.
    return new GroupingSettingsDto();
  }

  public void setGroupingSettings(String groupingSettings) {
    this.groupingSettings = groupingSettings;
  }

  /**
   * Same parse-or-default rule as the grouping getter, applied to the sorting JSON.
   */
  public SortingSettingsDto getSortingSettings() {
    if (StringUtils.isNotBlank(sortingSettings)) {
      return GsonFactory.getGson().fromJson(sortingSettings,
          new TypeToken<SortingSettingsDto>() {}.getType());
    }
    return new SortingSettingsDto();
  }

  public void setSortingSettings(String sortingSettings) {
    this.sortingSettings = sortingSettings;
  }
}
