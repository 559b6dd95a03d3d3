package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A rule choosing which of the process documents are shown.
 */
public class DocumentFilterDto {

  private String type;

  private String value;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
