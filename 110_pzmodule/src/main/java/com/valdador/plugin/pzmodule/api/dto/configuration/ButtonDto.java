package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A toolbar button of a panel: its label and the script action it runs.
 */
public class ButtonDto {

  private String name;

  private String action;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }
}
