package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * Where the page loads an external script file from.
 */
public class ExternalJavaScriptFileDto {

  private String location;

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }
}
