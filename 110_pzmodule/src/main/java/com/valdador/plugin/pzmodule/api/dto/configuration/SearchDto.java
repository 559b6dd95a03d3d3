/*
 * Collects search options: custom and where-clause class names, a location object, and criteria
 * split into attached and not attached lists. Every field starts null, and the setters store the
 * given references directly, so a caller that keeps a list and later modifies it also changes this
 * object's criteria.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import java.util.List;

public class SearchDto {

  private String customClass;

  private String whereClauseClass;

  private SearchLocationDto location;

  private List<SearchCriterionDto> attachedCriteria;

  private List<SearchCriterionDto> notAttachedCriteria;

  public String getCustomClass() {
    return customClass;
  }

  public void setCustomClass(String customClass) {
    this.customClass = customClass;
  }

  public String getWhereClauseClass() {
    return whereClauseClass;
  }

  public void setWhereClauseClass(String whereClauseClass) {
    this.whereClauseClass = whereClauseClass;
  }

  public SearchLocationDto getLocation() {
    return location;
  }

  /**
   * The parameter name differs from the field, but the value is stored unchanged in location.
   */
  public void setLocation(SearchLocationDto locationDto) {
    this.location = locationDto;
  }

  public List<SearchCriterionDto> getAttachedCriteria() {
    return attachedCriteria;
  }

  public void setAttachedCriteria(List<SearchCriterionDto> attachedCriteria) {
    this.attachedCriteria = attachedCriteria;
  }

  public List<SearchCriterionDto> getNotAttachedCriteria() {
    return notAttachedCriteria;
  }

  public void setNotAttachedCriteria(List<SearchCriterionDto> notAttachedCriteria) {
    this.notAttachedCriteria = notAttachedCriteria;
  }

  
}
