/*
 * Carries one configured save step as a plain mutable bean with no logic of its own. It holds a
 * type string, optional descriptive, document and template settings, and a list of parameter DTOs.
 * Every field starts as null, so readers must treat any of them as possibly absent.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import java.util.List;

/**
 * One step of saving: its type and the values it works with.
 */
public class SaveActionDto {

  private String type;

  private String description;

  private String documentClassName;

  /**
   * Boxed Boolean, so an unset flag stays null rather than false; unboxing it without a null check
   * throws NullPointerException.
   */
  private Boolean horizontalOrientation;

  private String sortOrder;

  /**
   * Boxed like horizontalOrientation: null, true and false are three distinct states.
   */
  private Boolean update;

  private String templateName;

  private String userName;

  /**
   * The setter stores the caller's list reference and the getter returns it, so changes made
   * through either reference show in both.
   */
  private List<SaveActionParameterDto> parameters;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDocumentClassName() {
    return documentClassName;
  }

  public void setDocumentClassName(String documentClassName) {
    this.documentClassName = documentClassName;
  }

  public Boolean getHorizontalOrientation() {
    return horizontalOrientation;
  }

  public void setHorizontalOrientation(Boolean horizontalOrientation) {
    this.horizontalOrientation = horizontalOrientation;
  }

  public String getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }

  public Boolean getUpdate() {
    return update;
  }

  public void setUpdate(Boolean update) {
    this.update = update;
  }

  public String getTemplateName() {
    return templateName;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Returns null, not an empty list, when no parameters were set; iterating without a check throws
   * NullPointerException.
   */
  public List<SaveActionParameterDto> getParameters() {
    return parameters;
  }

  public void setParameters(List<SaveActionParameterDto> parameters) {
    this.parameters = parameters;
  }
}
