/*
 * Describes a search location by a type string, separate attached and not attached names, and a
 * primary key object.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class SearchLocationDto {
  
  private String type;
  
  private String attachedName;
  
  private String notAttachedName;
  
  private PrimaryKeyDto primaryKey;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getAttachedName() {
    return attachedName;
  }

  public void setAttachedName(String attachedName) {
    this.attachedName = attachedName;
  }

  public String getNotAttachedName() {
    return notAttachedName;
  }

  public void setNotAttachedName(String notAttachedName) {
    this.notAttachedName = notAttachedName;
  }

  public PrimaryKeyDto getPrimaryKey() {
    return primaryKey;
  }

  /**
   * Like the other setters, this stores the reference as given; null is accepted and comes back
   * from getPrimaryKey.
   */
  public void setPrimaryKey(PrimaryKeyDto primaryKey) {
    this.primaryKey = primaryKey;
  }
 
}
