package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * How a column filter starts: its type, the configured value and the value resolved for the page.
 */
public class FilterInitDto {

  private String type;

  private String value;

  private String initValue;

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

  public String getInitValue() {
    return initValue;
  }

  public void setInitValue(String initValue) {
    this.initValue = initValue;
  }
}
