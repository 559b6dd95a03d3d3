package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A parameter of a save step: where a value comes from and where it goes.
 */
public class SaveActionParameterDto {

  private String type;

  private String operation;

  private String fromValue;

  private String toValue;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getOperation() {
    return operation;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public String getFromValue() {
    return fromValue;
  }

  public void setFromValue(String fromValue) {
    this.fromValue = fromValue;
  }

  public String getToValue() {
    return toValue;
  }

  public void setToValue(String toValue) {
    this.toValue = toValue;
  }
}
