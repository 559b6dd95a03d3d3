/*
 * Holds one search result entry: an ade string, its legal owner as a nested EZDLegalPerson, and
 * flags, a size and two lists. All of these are set and read through plain accessors, and nothing
 * is computed.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.util.List;

public class EZDADESearchResVo {
  private String ade;
  private EZDLegalPerson legalOwner;
  /**
   * Boolean and Integer are boxed, so each may be null when unset. Unboxing one directly, as in if
   * (res.getIsPublic()), throws NullPointerException, so use Boolean.TRUE.equals or check for null
   * first.
   */
  private Boolean hasNaturalOwner;
  private String assignmentDegree;
  private Boolean isPublic;
  private Integer maxConsignmentSize;
  /**
   * Both lists are stored and returned by reference, so changes made through a getter's result
   * alter this object. Either list may be null rather than empty.
   */
  private List<String> availableConsignmentModes;
  private List<String> supportedDocumentTypes;

  public String getAde() {
    return ade;
  }

  public EZDLegalPerson getLegalOwner() {
    return legalOwner;
  }

  public Boolean getHasNaturalOwner() {
    return hasNaturalOwner;
  }

  public String getAssignmentDegree() {
    return assignmentDegree;
  }

  public Boolean getIsPublic() {
    return isPublic;
  }

  public Integer getMaxConsignmentSize() {
    return maxConsignmentSize;
  }

  public List<String> getAvailableConsignmentModes() {
    return availableConsignmentModes;
  }

  public List<String> getSupportedDocumentTypes() {
    return supportedDocumentTypes;
  }

  public void setAde(final String ade) {
    this.ade = ade;
  }

  public void setLegalOwner(final EZDLegalPerson legalOwner) {
    this.legalOwner = legalOwner;
  }

  public void setHasNaturalOwner(final Boolean hasNaturalOwner) {
    this.hasNaturalOwner = hasNaturalOwner;
  }

  public void setAssignmentDegree(final String assignmentDegree) {
    this.assignmentDegree = assignmentDegree;
  }

  public void setIsPublic(final Boolean isPublic) {
    this.isPublic = isPublic;
  }

  public void setMaxConsignmentSize(final Integer maxConsignmentSize) {
    this.maxConsignmentSize = maxConsignmentSize;
  }

  public void setAvailableConsignmentModes(final List<String> availableConsignmentModes) {
    this.availableConsignmentModes = availableConsignmentModes;
  }

  public void setSupportedDocumentTypes(final List<String> supportedDocumentTypes) {
    this.supportedDocumentTypes = supportedDocumentTypes;
  }
}
