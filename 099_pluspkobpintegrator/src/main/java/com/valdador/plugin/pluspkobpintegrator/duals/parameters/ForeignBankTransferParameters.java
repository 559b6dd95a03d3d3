/*
 * Gathers the settings for a foreign transfer document from a Parameters object into typed fields
 * when the object is constructed, then exposes them through getters. Each field is filled by one
 * get call whose key equals the field name, with the expected class passed along and the result
 * cast to it. It shares the date, amount, principal bank, account and principal name and address
 * fields with the domestic parameters. In place of the separate beneficiary name, address and bank
 * fields, it has a combined beneficiary name-and-address field, plus fee, reference, currency and
 * bank code arrays.
 */
package com.valdador.plugin.pluspkobpintegrator.duals.parameters;

import com.valdador.pwfl.component.Parameters;

import org.joda.time.LocalDate;

public class ForeignBankTransferParameters {

  private String documentClassName;
  private String documentName;
  private LocalDate[] paymentDate;
  private Float[] paymentAmount;
  private String[] principalBank;
  /**
   * This value is read under the key foreignTransferType, not the transferType used by the
   * domestic and split payment classes, so a configuration feeding both needs the two different
   * keys.
   */
  private Integer[] foreignTransferType;
  private String[] principalAccountNumber;
  private String[] beneficiaryAccountNumber;
  /**
   * The principal keeps name and address as separate main and Cont arrays, while the beneficiary
   * uses one combined field.
   */
  private String[] principalName;
  private String[] principalNameCont;
  private String[] principalAddress;
  private String[] principalAddressCont;
  /**
   * The combined beneficiary name and address has two further arrays, Cont1 and Cont2, each read
   * from its own key.
   */
  private String[] beneficiaryNameAndAddress;
  private String[] beneficiaryNameAndAddressCont1;
  private String[] beneficiaryNameAndAddressCont2;
  /**
   * The fee setting is kept as String[] and is not converted into a number or flag here.
   */
  private String[] coverFees;
  private String[] paymentDetails;
  private String[] paymentDetailsCont1;
  private String[] paymentDetailsCont2;
  private String[] paymentDetailsCont3;
  /**
   * Among the four parameter classes in this package, reference, currencyCode, bankCode and
   * bankCountryCode are read only here.
   */
  private String[] reference;
  private String[] currencyCode;
  private String[] bankCode;
  private String[] bankCountryCode;

  /**
   * All lookups run in the constructor, so the object is complete once built and no getter reads
   * from Parameters again. A null parameters argument throws NullPointerException at the first
   * get.
   */
  public ForeignBankTransferParameters(Parameters parameters) {
    super();

    this.documentClassName = (String) parameters.get("documentClassName", String.class);
    this.documentName = (String) parameters.get("documentName", String.class);
    this.paymentDate = (LocalDate[]) parameters.get("paymentDate", LocalDate[].class);
    // Amounts are boxed Floats, so an element can be null even when the array itself is not.
    this.paymentAmount = (Float[]) parameters.get("paymentAmount", Float[].class);
    this.principalBank = (String[]) parameters.get("principalBank", String[].class);
    this.foreignTransferType = (Integer[]) parameters.get("foreignTransferType", Integer[].class);
    this.principalAccountNumber = (String[]) parameters.get("principalAccountNumber", String[].class);
    this.beneficiaryAccountNumber = (String[]) parameters.get("beneficiaryAccountNumber", String[].class);
    this.principalName = (String[]) parameters.get("principalName", String[].class);
    this.principalNameCont = (String[]) parameters.get("principalNameCont", String[].class);
    this.principalAddress = (String[]) parameters.get("principalAddress", String[].class);
    this.principalAddressCont = (String[]) parameters.get("principalAddressCont", String[].class);
    this.beneficiaryNameAndAddress = (String[]) parameters.get("beneficiaryNameAndAddress", String[].class);
    this.beneficiaryNameAndAddressCont1 = (String[]) parameters.get("beneficiaryNameAndAddressCont1", String[].class);
    this.beneficiaryNameAndAddressCont2 = (String[]) parameters.get("beneficiaryNameAndAddressCont2", String[].class);
    this.coverFees = (String[]) parameters.get("coverFees", String[].class);
    this.paymentDetails = (String[]) parameters.get("paymentDetails", String[].class);
    this.paymentDetailsCont1 = (String[]) parameters.get("paymentDetailsCont1", String[].class);
    this.paymentDetailsCont2 = (String[]) parameters.get("paymentDetailsCont2", String[].class);
    this.paymentDetailsCont3 = (String[]) parameters.get("paymentDetailsCont3", String[].class);
    this.reference = (String[]) parameters.get("reference", String[].class);
    this.currencyCode = (String[]) parameters.get("currencyCode", String[].class);
    this.bankCode = (String[]) parameters.get("bankCode", String[].class);
    // This is the last lookup. No assignment reads another field, so each field depends only on
    // its own key.
    this.bankCountryCode = (String[]) parameters.get("bankCountryCode", String[].class);
  }

  public String getDocumentClassName() {
    return this.documentClassName;
  }

  public String getDocumentName() {
    return this.documentName;
  }

  public LocalDate[] getPaymentDate() {
    return this.paymentDate;
  }

  public Float[] getPaymentAmount() {
    return this.paymentAmount;
  }

  public String[] getPrincipalBank() {
    return this.principalBank;
  }

  /**
   * The getter name keeps the foreign prefix, so callers cannot use the same getTransferType call
   * they use on the domestic or split payment parameters.
   */
  public Integer[] getForeignTransferType() {
    return this.foreignTransferType;
  }

  public String[] getPrincipalAccountNumber() {
    return this.principalAccountNumber;
  }

  public String[] getBeneficiaryAccountNumber() {
    return this.beneficiaryAccountNumber;
  }

  public String[] getPrincipalName() {
    return this.principalName;
  }

  public String[] getPrincipalNameCont() {
    return this.principalNameCont;
  }

  public String[] getPrincipalAddress() {
    return this.principalAddress;
  }

  public String[] getPrincipalAddressCont() {
    return this.principalAddressCont;
  }

  public String[] getBeneficiaryNameAndAddress() {
    return this.beneficiaryNameAndAddress;
  }

  public String[] getBeneficiaryNameAndAddressCont1() {
    return this.beneficiaryNameAndAddressCont1;
  }

  public String[] getBeneficiaryNameAndAddressCont2() {
    return this.beneficiaryNameAndAddressCont2;
  }

  public String[] getCoverFees() {
    return this.coverFees;
  }

  public String[] getPaymentDetails() {
    return this.paymentDetails;
  }

  public String[] getPaymentDetailsCont1() {
    return this.paymentDetailsCont1;
  }

  public String[] getPaymentDetailsCont2() {
    return this.paymentDetailsCont2;
  }

  public String[] getPaymentDetailsCont3() {
    return this.paymentDetailsCont3;
  }

  /**
   * Like every getter here, this returns the stored array rather than a copy, so changes made by a
   * caller persist.
   */
  public String[] getReference() {
    return this.reference;
  }

  public String[] getCurrencyCode() {
    return this.currencyCode;
  }

  public String[] getBankCode() {
    return this.bankCode;
  }

  public String[] getBankCountryCode() {
    return this.bankCountryCode;
  }
}
