package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A column summed within each group.
 */
public class GroupSumDto {

  private String columnId;

  public String getColumnId() {
    return columnId;
  }

  public void setColumnId(String columnId) {
    this.columnId = columnId;
  }
}
