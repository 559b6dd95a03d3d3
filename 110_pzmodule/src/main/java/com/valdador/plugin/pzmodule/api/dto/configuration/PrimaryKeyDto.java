package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * The column that identifies a record, with its type.
 */
public class PrimaryKeyDto {

  private String name;

  private String type;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
