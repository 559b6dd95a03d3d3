/*
 * Plain mutable bean for one search criterion. It holds a source type and value, the column
 * mapping, an operator name and two optional flags, and each of these starts as null.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A condition records are searched by: the column it maps to and where its value comes from.
 */
public class SearchCriterionDto {

  private String type;

  private String value;

  private String mapping;

  /**
   * Kept as a name string; Operator.getByName maps unknown or null names to EQUAL.
   */
  private String operator;

  /**
   * Boxed, so null means not configured; it must be null-checked before it is unboxed.
   */
  private Boolean required;

  /**
   * Boxed like required, with three states: null, true and false.
   */
  private Boolean allowEmpty;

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

  public String getMapping() {
    return mapping;
  }

  public void setMapping(String mapping) {
    this.mapping = mapping;
  }

  public String getOperator() {
    return operator;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public Boolean getRequired() {
    return required;
  }

  public void setRequired(Boolean required) {
    this.required = required;
  }

  public Boolean getAllowEmpty() {
    return allowEmpty;
  }

  public void setAllowEmpty(Boolean allowEmpty) {
    this.allowEmpty = allowEmpty;
  }
}
