/*
 * Wraps one search request: a SearchTypeEnum, a DiscoverySearchParameters and a list of ade
 * strings. Each is kept by reference in a plain field with no validation, so later changes to the
 * passed list show through getAdes.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import java.util.List;

public class EZDADESearchReqVo {
  private SearchTypeEnum searchType;
  private DiscoverySearchParameters searchParameters;
  private List<String> ades;

  public SearchTypeEnum getSearchType() {
    return searchType;
  }

  public DiscoverySearchParameters getSearchParameters() {
    return searchParameters;
  }

  public List<String> getAdes() {
    return ades;
  }

  public void setSearchType(final SearchTypeEnum searchType) {
    this.searchType = searchType;
  }

  public void setSearchParameters(final DiscoverySearchParameters searchParameters) {
    this.searchParameters = searchParameters;
  }

  public void setAdes(final List<String> ades) {
    this.ades = ades;
  }
}
