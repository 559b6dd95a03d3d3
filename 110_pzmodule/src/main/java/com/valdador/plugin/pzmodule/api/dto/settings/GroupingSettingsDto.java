/*
 * Wraps a list of grouper settings; the list is null until set and is stored and returned without
 * copying.
 */
package com.valdador.plugin.pzmodule.api.dto.settings;

import java.util.List;

public class GroupingSettingsDto {
  
  private List<GrouperSettingsDto> groupersSettings;

  
  public List<GrouperSettingsDto> getGroupersSettings() {
    return groupersSettings;
  }

  
  public void setGroupersSettings(List<GrouperSettingsDto> groupersSettings) {
    this.groupersSettings = groupersSettings;
  }

}
