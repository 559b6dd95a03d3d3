package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A column records are sorted by, with its direction.
 */
public class SorterDto {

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
