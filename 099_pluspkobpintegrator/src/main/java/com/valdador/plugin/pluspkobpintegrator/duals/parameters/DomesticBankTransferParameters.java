/*
 * Reads the settings for a domestic transfer document from a Parameters object into typed fields
 * during construction and exposes them through getters. Each lookup passes a key identical to the
 * field name and the expected class, then casts the result. Compared with
 * CustomBankTransferParameters, dates arrive as Joda-Time LocalDate arrays and the transfer type
 * as Integer arrays rather than Strings. Names, addresses and payment details are split over
 * several arrays, each under its own key. The fields are assigned only in the constructor.
 */
package com.valdador.plugin.pluspkobpintegrator.duals.parameters;

import com.valdador.pwfl.component.Parameters;

import org.joda.time.LocalDate;

public class DomesticBankTransferParameters {

  /**
   * The document class name and the document name are the only scalar values, and every other
   * field here is an array.
   */
  private String documentClassName;
  private String documentName;
  /**
   * Joda-Time LocalDate is a calendar date with no time of day or zone, so comparing two of these
   * dates involves no time zone conversion.
   */
  private LocalDate[] paymentDate;
  private Float[] paymentAmount;
  private String[] principalBank;
  /**
   * The transfer type is one boxed Integer per element, so a null element throws
   * NullPointerException if it is unboxed to int.
   */
  private Integer[] transferType;
  private String[] principalAccountNumber;
  private String[] beneficiaryAccountNumber;
  /**
   * Name and address each have a main field and a Cont field, which are read from separate keys
   * and kept as separate arrays, and this class never joins them.
   */
  private String[] principalName;
  private String[] principalNameCont;
  private String[] principalAddress;
  private String[] principalAddressCont;
  private String[] beneficiaryName;
  private String[] beneficiaryNameCont;
  private String[] beneficiaryAddress;
  private String[] beneficiaryAddressCont;
  private String[] beneficiaryBank;
  /**
   * The payment details are spread over four arrays, the main one and Cont1 to Cont3, and each is
   * looked up by its own key.
   */
  private String[] paymentDetails;
  private String[] paymentDetailsCont1;
  private String[] paymentDetailsCont2;
  private String[] paymentDetailsCont3;
  private String[] customerBankInformation;

  /**
   * Every key is read once, in field order, and a null parameters argument throws
   * NullPointerException at the first lookup. A null returned by get is stored as null.
   */
  public DomesticBankTransferParameters(Parameters parameters) {
    super();

    this.documentClassName = (String) parameters.get("documentClassName", String.class);
    this.documentName = (String) parameters.get("documentName", String.class);
    // The array class given to get must stay identical to the cast type. If the two disagree and
    // get honours the requested class, construction fails with ClassCastException.
    this.paymentDate = (LocalDate[]) parameters.get("paymentDate", LocalDate[].class);
    this.paymentAmount = (Float[]) parameters.get("paymentAmount", Float[].class);
    this.principalBank = (String[]) parameters.get("principalBank", String[].class);
    // The key is transferType, the same key used in SplitPaymentBankTransferParameters, whereas
    // ForeignBankTransferParameters reads foreignTransferType.
    this.transferType = (Integer[]) parameters.get("transferType", Integer[].class);
    this.principalAccountNumber = (String[]) parameters.get("principalAccountNumber", String[].class);
    this.beneficiaryAccountNumber = (String[]) parameters.get("beneficiaryAccountNumber", String[].class);
    this.principalName = (String[]) parameters.get("principalName", String[].class);
    this.principalNameCont = (String[]) parameters.get("principalNameCont", String[].class);
    this.principalAddress = (String[]) parameters.get("principalAddress", String[].class);
    this.principalAddressCont = (String[]) parameters.get("principalAddressCont", String[].class);
    this.beneficiaryName = (String[]) parameters.get("beneficiaryName", String[].class);
    this.beneficiaryNameCont = (String[]) parameters.get("beneficiaryNameCont", String[].class);
    this.beneficiaryAddress = (String[]) parameters.get("beneficiaryAddress", String[].class);
    this.beneficiaryAddressCont = (String[]) parameters.get("beneficiaryAddressCont", String[].class);
    this.beneficiaryBank = (String[]) parameters.get("beneficiaryBank", String[].class);
    this.paymentDetails = (String[]) parameters.get("paymentDetails", String[].class);
    this.paymentDetailsCont1 = (String[]) parameters.get("paymentDetailsCont1", String[].class);
    this.paymentDetailsCont2 = (String[]) parameters.get("paymentDetailsCont2", String[].class);
    this.paymentDetailsCont3 = (String[]) parameters.get("paymentDetailsCont3", String[].class);
    this.customerBankInformation = (String[]) parameters.get("customerBankInformation", String[].class);
  }

  /**
   * Every getter returns its field directly, so arrays are shared with the caller, and writes into
   * them show up in later calls.
   */
  public String getDocumentClassName() {
    return this.documentClassName;
  }

  public String getDocumentName() {
    return this.documentName;
  }

  /**
   * The result may be null, or may contain null dates, because the constructor stores whatever get
   * returned.
   */
  public LocalDate[] getPaymentDate() {
    return this.paymentDate;
  }

  public Float[] getPaymentAmount() {
    return this.paymentAmount;
  }

  public String[] getPrincipalBank() {
    return this.principalBank;
  }

  public Integer[] getTransferType() {
    return this.transferType;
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

  public String[] getBeneficiaryName() {
    return this.beneficiaryName;
  }

  public String[] getBeneficiaryNameCont() {
    return this.beneficiaryNameCont;
  }

  public String[] getBeneficiaryAddress() {
    return this.beneficiaryAddress;
  }

  public String[] getBeneficiaryAddressCont() {
    return this.beneficiaryAddressCont;
  }

  public String[] getBeneficiaryBank() {
    return this.beneficiaryBank;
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

  public String[] getCustomerBankInformation() {
    return this.customerBankInformation;
  }
}
