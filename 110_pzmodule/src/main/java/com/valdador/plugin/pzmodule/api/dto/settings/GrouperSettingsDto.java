/*
 * Plain bean pairing a grouping property with its direction string; both start as null.
 */
package com.valdador.plugin.pzmodule.api.dto.settings;

/**
 * A user's grouping by one column.
 */
public class GrouperSettingsDto {

  private String property;

  private String direction;

  public String getProperty() {
    return property;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public String getDirection() {
    return direction;
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }
}
