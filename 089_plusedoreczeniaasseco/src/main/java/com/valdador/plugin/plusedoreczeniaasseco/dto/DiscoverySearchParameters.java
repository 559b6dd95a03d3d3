/*
 * Holds the inputs for a discovery search as a plain mutable bean. Every field starts null and is
 * read and written only through its getter and setter, with no checks or defaults. Nothing ties
 * the chosen searchCriteria and subContext to which of the other fields are filled, so a caller
 * can set any mix and must keep them consistent itself. An instance travels inside
 * EZDADESearchReqVo as its searchParameters.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

public class DiscoverySearchParameters {
  /**
   * requesterAde is a plain string like the other identifiers, and no format is checked here.
   */
  private String requesterAde;
  private SearchCriteriaEnum searchCriteria;
  private SubContextEnum subContext;
  /**
   * The fields below are split by blank lines into groups, but each field is independent and may
   * stay null. A reader must null-check every field it uses rather than assume a group is
   * complete.
   */
  private String firstName;
  private String lastName;
  private String pesel;

  private String ue;

  private String identity;
  private String electronicIdentity;
  private String passport;

  /**
   * legalForm is typed as LegalFormEnum here, while EZDLegalPerson keeps legalForm as a String, so
   * moving a value between the two needs a conversion.
   */
  private LegalFormEnum legalForm;
  private String nip;
  private String regon;
  private String krs;
  private String kppId;

  public String getRequesterAde() {
    return requesterAde;
  }

  public SearchCriteriaEnum getSearchCriteria() {
    return searchCriteria;
  }

  public SubContextEnum getSubContext() {
    return subContext;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getPesel() {
    return pesel;
  }

  public String getUe() {
    return ue;
  }

  public String getIdentity() {
    return identity;
  }

  public String getElectronicIdentity() {
    return electronicIdentity;
  }

  public String getPassport() {
    return passport;
  }

  public LegalFormEnum getLegalForm() {
    return legalForm;
  }

  public String getNip() {
    return nip;
  }

  public String getRegon() {
    return regon;
  }

  public String getKrs() {
    return krs;
  }

  public String getKppId() {
    return kppId;
  }

  public void setRequesterAde(final String requesterAde) {
    this.requesterAde = requesterAde;
  }

  public void setSearchCriteria(final SearchCriteriaEnum searchCriteria) {
    this.searchCriteria = searchCriteria;
  }

  public void setSubContext(final SubContextEnum subContext) {
    this.subContext = subContext;
  }

  public void setFirstName(final String firstName) {
    this.firstName = firstName;
  }

  public void setLastName(final String lastName) {
    this.lastName = lastName;
  }

  public void setPesel(final String pesel) {
    this.pesel = pesel;
  }

  public void setUe(final String ue) {
    this.ue = ue;
  }

  public void setIdentity(final String identity) {
    this.identity = identity;
  }

  public void setElectronicIdentity(final String electronicIdentity) {
    this.electronicIdentity = electronicIdentity;
  }

  public void setPassport(final String passport) {
    this.passport = passport;
  }

  public void setLegalForm(final LegalFormEnum legalForm) {
    this.legalForm = legalForm;
  }

  public void setNip(final String nip) {
    this.nip = nip;
  }

  public void setRegon(final String regon) {
    this.regon = regon;
  }

  public void setKrs(final String krs) {
    this.krs = krs;
  }

  public void setKppId(final String kppId) {
    this.kppId = kppId;
  }
}
