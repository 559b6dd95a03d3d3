/*
 * Plain mutable bean for one toolbar field. It holds its id and label, an operation string, the
 * column or variable it refers to, and an optional width.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A field shown on a panel toolbar.
 */
public class ToolbarFieldDto {

  private String id;

  private String label;

  private String operation;

  private String columnId;

  private String variableId;

  /**
   * Integer rather than int, so a missing width stays null instead of becoming 0.
   */
  private Integer width;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getOperation() {
    return operation;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public String getColumnId() {
    return columnId;
  }

  public void setColumnId(String columnId) {
    this.columnId = columnId;
  }

  public String getVariableId() {
    return variableId;
  }

  public void setVariableId(String variableId) {
    this.variableId = variableId;
  }

  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }
}
