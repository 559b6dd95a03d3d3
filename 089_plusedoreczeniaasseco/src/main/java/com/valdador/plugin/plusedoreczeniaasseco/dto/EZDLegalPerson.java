/*
 * Describes a legal entity: its name, identifiers, email and two EZDAddress objects. Each is held
 * in a plain field with a getter and setter and no checks, and the class serves as the legalOwner
 * of EZDADESearchResVo.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

public class EZDLegalPerson {
  /**
   * legalForm is free text here, so values that a LegalFormEnum lookup would reject are accepted
   * and stored unchanged.
   */
  private String legalForm;
  private String entityName;
  private String regon;
  private String krs;
  private String nip;
  private String kppId;
  private String email;
  /**
   * The two address fields are independent references, and either may be null. Both may point to
   * the same EZDAddress instance, in which case a change made through one getter shows through the
   * other.
   */
  private EZDAddress correspondenceAddress;
  private EZDAddress headquartersAddress;

  public String getLegalForm() {
    return legalForm;
  }

  public String getEntityName() {
    return entityName;
  }

  public String getRegon() {
    return regon;
  }

  public String getKrs() {
    return krs;
  }

  public String getNip() {
    return nip;
  }

  public String getKppId() {
    return kppId;
  }

  public String getEmail() {
    return email;
  }

  public EZDAddress getCorrespondenceAddress() {
    return correspondenceAddress;
  }

  public EZDAddress getHeadquartersAddress() {
    return headquartersAddress;
  }

  public void setLegalForm(final String legalForm) {
    this.legalForm = legalForm;
  }

  public void setEntityName(final String entityName) {
    this.entityName = entityName;
  }

  public void setRegon(final String regon) {
    this.regon = regon;
  }

  public void setKrs(final String krs) {
    this.krs = krs;
  }

  public void setNip(final String nip) {
    this.nip = nip;
  }

  public void setKppId(final String kppId) {
    this.kppId = kppId;
  }

  public void setEmail(final String email) {
    this.email = email;
  }

  public void setCorrespondenceAddress(final EZDAddress correspondenceAddress) {
    this.correspondenceAddress = correspondenceAddress;
  }

  public void setHeadquartersAddress(final EZDAddress headquartersAddress) {
    this.headquartersAddress = headquartersAddress;
  }
}
