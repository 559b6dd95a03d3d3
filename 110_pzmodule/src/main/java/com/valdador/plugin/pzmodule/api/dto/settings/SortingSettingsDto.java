/*
 * Wraps a list of sorter settings; the list is null until set and is stored and returned without
 * copying.
 */
package com.valdador.plugin.pzmodule.api.dto.settings;

import java.util.List;

public class SortingSettingsDto {
  
  private List<SorterSettingsDto> sortersSettings;

  
  public List<SorterSettingsDto> getSortersSettings() {
    return sortersSettings;
  }

  
  public void setSortersSettings(List<SorterSettingsDto> sortersSettings) {
    this.sortersSettings = sortersSettings;
  }

}
