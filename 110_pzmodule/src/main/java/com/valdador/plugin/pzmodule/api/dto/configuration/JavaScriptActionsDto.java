/*
 * Holds five optional strings, one for each named action (box ready, select, deselect, attach,
 * detach), each exposed through a plain getter and setter pair.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class JavaScriptActionsDto {
  
  /**
   * Every field starts null and stays null until its setter runs; no accessor checks or changes
   * the stored value.
   */
  private String boxReady;
  
  private String select;
  
  private String deselect;
  
  private String attach;
  
  private String detach;

  
  public String getBoxReady() {
    return boxReady;
  }

  
  public void setBoxReady(String boxReady) {
    this.boxReady = boxReady;
  }

  
  public String getSelect() {
    return select;
  }

  
  public void setSelect(String select) {
    this.select = select;
  }

  
  public String getDeselect() {
    return deselect;
  }

  
  public void setDeselect(String deselect) {
    this.deselect = deselect;
  }

  
  public String getAttach() {
    return attach;
  }

  
  public void setAttach(String attach) {
    this.attach = attach;
  }

  
  public String getDetach() {
    return detach;
  }

  
  public void setDetach(String detach) {
    this.detach = detach;
  }
  
}
