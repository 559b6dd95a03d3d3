package com.valdador.plugin.pzmodule.api.dto.configuration;

/**
 * A filter id that belongs to a filter relation.
 */
public class RelatedFilterDto {

  private String id;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
