/*
 * Loads the settings for a split payment transfer document from a Parameters object into typed
 * fields in its constructor and makes them available through getters. Each field comes from one
 * get call keyed by its own name with the matching class, followed by a cast. The first seventeen
 * fields match DomesticBankTransferParameters key for key. In place of the payment details arrays,
 * this class reads a second amount, an identification number, an invoice number and optional text,
 * and it keeps customer bank information.
 */
package com.valdador.plugin.pluspkobpintegrator.duals.parameters;

import com.valdador.pwfl.component.Parameters;

import org.joda.time.LocalDate;

public class SplitPaymentBankTransferParameters {

  private String documentClassName;
  private String documentName;
  private LocalDate[] paymentDate;
  /**
   * Two Float arrays are held here, paymentAmount and amount, each read from its own key, and this
   * class neither relates nor compares them.
   */
  private Float[] paymentAmount;
  private String[] principalBank;
  /**
   * The key is transferType, which this class shares with DomesticBankTransferParameters, and a
   * null Integer element throws NullPointerException if unboxed.
   */
  private Integer[] transferType;
  private String[] principalAccountNumber;
  private String[] beneficiaryAccountNumber;
  private String[] principalName;
  private String[] principalNameCont;
  private String[] principalAddress;
  private String[] principalAddressCont;
  private String[] beneficiaryName;
  private String[] beneficiaryNameCont;
  private String[] beneficiaryAddress;
  private String[] beneficiaryAddressCont;
  private String[] beneficiaryBank;
  private Float[] amount;
  /**
   * Among the four parameter classes in this package, identificationNumber, invoiceNumber and
   * optionalText are read only here.
   */
  private String[] identificationNumber;
  private String[] invoiceNumber;
  private String[] optionalText;
  /**
   * This array is read under the same key, customerBankInformation, as in the domestic class.
   */
  private String[] customerBankInformation;

  /**
   * Each field is read exactly once, and a null parameters argument throws NullPointerException at
   * the first lookup. When get returns null, the field stays null, since casting null does not
   * throw.
   */
  public SplitPaymentBankTransferParameters(Parameters parameters) {
    super();

    this.documentClassName = (String) parameters.get("documentClassName", String.class);
    this.documentName = (String) parameters.get("documentName", String.class);
    // The requested class and the cast type are both LocalDate[]. If they drift apart and get
    // honours the requested class, construction ends in ClassCastException.
    this.paymentDate = (LocalDate[]) parameters.get("paymentDate", LocalDate[].class);
    this.paymentAmount = (Float[]) parameters.get("paymentAmount", Float[].class);
    this.principalBank = (String[]) parameters.get("principalBank", String[].class);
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
    // The amount key is distinct from paymentAmount, so supplying only one of the two leaves the
    // other to whatever get returns for a key it was not given.
    this.amount = (Float[]) parameters.get("amount", Float[].class);
    this.identificationNumber = (String[]) parameters.get("identificationNumber", String[].class);
    this.invoiceNumber = (String[]) parameters.get("invoiceNumber", String[].class);
    this.optionalText = (String[]) parameters.get("optionalText", String[].class);
    this.customerBankInformation = (String[]) parameters.get("customerBankInformation", String[].class);
  }

  public String getDocumentClassName() {
    return this.documentClassName;
  }

  public String getDocumentName() {
    return this.documentName;
  }

  /**
   * The getter returns the stored array without copying it, so a caller writing into it alters the
   * value that later getter calls return.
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

  /**
   * This is separate from getPaymentAmount and may hold different values, and its elements can be
   * null because they are boxed.
   */
  public Float[] getAmount() {
    return this.amount;
  }

  public String[] getIdentificationNumber() {
    return this.identificationNumber;
  }

  public String[] getInvoiceNumber() {
    return this.invoiceNumber;
  }

  public String[] getOptionalText() {
    return this.optionalText;
  }

  public String[] getCustomerBankInformation() {
    return this.customerBankInformation;
  }
}
