/*
 * Holds a postal address as twelve string fields with plain getters and setters and no validation
 * or formatting. EZDLegalPerson uses it for both of its addresses.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

public class EZDAddress {
  private String countryCode;
  private String street;
  private String typeOfStreet;
  /**
   * Codes and numbers are kept as strings, so leading zeros and mixed forms survive exactly as
   * given. For example, a postalCode "01-234" or a buildingNumber "12A" stays as set, while
   * converting either to a number would lose or reject part of it.
   */
  private String postalCode;
  private String city;
  private String buildingNumber;
  private String flatNumber;
  private String postalOffice;
  private String postOfficeBox;

  /**
   * The last three fields form a separate group after a blank line. Like the rest, they default to
   * null, and nothing requires them to be set together with street or city.
   */
  private String voivodeship;
  private String district;
  private String community;

  public String getCountryCode() {
    return countryCode;
  }

  public String getStreet() {
    return street;
  }

  public String getTypeOfStreet() {
    return typeOfStreet;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getCity() {
    return city;
  }

  public String getBuildingNumber() {
    return buildingNumber;
  }

  public String getFlatNumber() {
    return flatNumber;
  }

  public String getPostalOffice() {
    return postalOffice;
  }

  public String getPostOfficeBox() {
    return postOfficeBox;
  }

  public String getVoivodeship() {
    return voivodeship;
  }

  public String getDistrict() {
    return district;
  }

  public String getCommunity() {
    return community;
  }

  public void setCountryCode(final String countryCode) {
    this.countryCode = countryCode;
  }

  public void setStreet(final String street) {
    this.street = street;
  }

  public void setTypeOfStreet(final String typeOfStreet) {
    this.typeOfStreet = typeOfStreet;
  }

  public void setPostalCode(final String postalCode) {
    this.postalCode = postalCode;
  }

  public void setCity(final String city) {
    this.city = city;
  }

  public void setBuildingNumber(final String buildingNumber) {
    this.buildingNumber = buildingNumber;
  }

  public void setFlatNumber(final String flatNumber) {
    this.flatNumber = flatNumber;
  }

  public void setPostalOffice(final String postalOffice) {
    this.postalOffice = postalOffice;
  }

  public void setPostOfficeBox(final String postOfficeBox) {
    this.postOfficeBox = postOfficeBox;
  }

  public void setVoivodeship(final String voivodeship) {
    this.voivodeship = voivodeship;
  }

  public void setDistrict(final String district) {
    this.district = district;
  }

  public void setCommunity(final String community) {
    this.community = community;
  }
}
