/*
 * Groups save options: a custom class name, two ask-before flags for saving and closing, and a
 * list of save action entries, all plain properties that start null.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import java.util.List;

public class SaveDto {
  
  private String customClass;
  
  private Boolean askBeforeSave;
  
  private Boolean askBeforeClose;
  
  private List<SaveActionDto> actions;

  
  public String getCustomClass() {
    return customClass;
  }

  
  public void setCustomClass(String customClass) {
    this.customClass = customClass;
  }

  
  public Boolean getAskBeforeSave() {
    return askBeforeSave;
  }

  
  public void setAskBeforeSave(Boolean askBeforeSave) {
    this.askBeforeSave = askBeforeSave;
  }

  
  public Boolean getAskBeforeClose() {
    return askBeforeClose;
  }

  
  public void setAskBeforeClose(Boolean askBeforeClose) {
    this.askBeforeClose = askBeforeClose;
  }

  
  public List<SaveActionDto> getActions() {
    return actions;
  }

  
  /**
   * Stores the caller's list reference without copying, so later changes to that list show through
   * getActions.
   */
  public void setActions(List<SaveActionDto> actions) {
    this.actions = actions;
  }

}
