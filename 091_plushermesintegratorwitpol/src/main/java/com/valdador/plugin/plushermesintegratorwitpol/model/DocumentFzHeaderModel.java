/*
 * JAXB mapping of a document header, written as the root element nagl_fz. The inherited klientip,
 * port and tag come first, followed by this class's elements in propOrder order. Because access
 * type is NONE, JAXB reads the annotated fields directly and ignores the getters and setters.
 * Every value is a string, marshalled exactly as set with no parsing or validation. A field left
 * null is omitted from the output, since none of the elements is nillable.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "nagl_fz")
@XmlType(propOrder = {"register", "warehouse", "contractor", "currency", "exchangeRateTable", "documentDate", "originalDocumentDate", "originalDocumentNumber", "orderItemIdentifier", "tableItemIdentifier",
    "comments", "changeInStock", "paymentMethod", "bankAccountSymbol", "settledContractor", "deliveryDate", "dateOfPayment", "contractorBankId", "contractorBankAccount", "numerKsef", "dataKsef"})
public class DocumentFzHeaderModel extends CommandModel {

    // propOrder names Java fields, not element names, and must list every annotated field. A new
    // field therefore needs both an annotation and a propOrder entry, or JAXB rejects the class
    // when the context is created.
    @XmlElement(name = "rej")
    private String register;

    @XmlElement(name = "mag")
    private String warehouse;

    @XmlElement(name = "ktr")
    private String contractor;

    // In this header waluta and tab_kurs follow ktr directly, while in nagl_kz the same two
    // elements come after rodz_ceny. Code that handles both headers cannot assume one element
    // order.
    @XmlElement(name = "waluta")
    private String currency;

    @XmlElement(name = "tab_kurs")
    private String exchangeRateTable;

    // This and every other date field is a plain string, so the date format is whatever the caller
    // sets.
    @XmlElement(name = "data")
    private String documentDate;

    @XmlElement(name = "data_oryg")
    private String originalDocumentDate;

    @XmlElement(name = "nr_oryg")
    private String originalDocumentNumber;

    @XmlElement(name = "id_poz_zp")
    private String orderItemIdentifier;

    // The Java name and the element name differ here, and propOrder refers to tableItemIdentifier.
    @XmlElement(name = "id_tech_op")
    private String tableItemIdentifier;

    @XmlElement(name = "uwagi")
    private String comments;

    @XmlElement(name = "zm_stan_mag")
    private String changeInStock;

    @XmlElement(name = "fpl")
    private String paymentMethod;

    @XmlElement(name = "bank")
    private String bankAccountSymbol;

    // Separate from ktr: both elements are written, each from its own field.
    @XmlElement(name = "ktr_rozr")
    private String settledContractor;

    @XmlElement(name = "data_dost")
    private String deliveryDate;

    @XmlElement(name = "termin_pl")
    private String dateOfPayment;

    @XmlElement(name = "id_bank_ktr")
    private String contractorBankId;

    @XmlElement(name = "konto_ban_ktr")
    private String contractorBankAccount;

    // numer_ksef and data_ksef close the header here, and they are also the last two elements of
    // nagl_kz.
    @XmlElement(name = "numer_ksef")
    private String numerKsef;

    @XmlElement(name = "data_ksef")
    private String dataKsef;

    // Plain accessors for Java callers; JAXB does not go through them, so logic added here does
    // not change the XML.
    public String getRegister() {
        return register;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getContractor() {
        return contractor;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExchangeRateTable() {
        return exchangeRateTable;
    }

    public String getDocumentDate() {
        return documentDate;
    }

    public String getOriginalDocumentDate() {
        return originalDocumentDate;
    }

    public String getOriginalDocumentNumber() {
        return originalDocumentNumber;
    }

    public String getOrderItemIdentifier() {
        return orderItemIdentifier;
    }

    public String getTableItemIdentifier() {
        return tableItemIdentifier;
    }

    public String getComments() {
        return comments;
    }

    public String getChangeInStock() {
        return changeInStock;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getBankAccountSymbol() {
        return bankAccountSymbol;
    }

    public String getSettledContractor() {
        return settledContractor;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDateOfPayment() {
        return dateOfPayment;
    }

    public String getContractorBankId() {
        return contractorBankId;
    }

    public String getContractorBankAccount() {
        return contractorBankAccount;
    }

    public String getNumerKsef() {
        return numerKsef;
    }

    public String getDataKsef() {
        return dataKsef;
    }

    // Setting a field to null drops its element from the next marshalled output instead of writing
    // an empty element.
    public void setRegister(String register) {
        this.register = register;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExchangeRateTable(String exchangeRateTable) {
        this.exchangeRateTable = exchangeRateTable;
    }

    public void setDocumentDate(String documentDate) {
        this.documentDate = documentDate;
    }

    public void setOriginalDocumentDate(String originalDocumentDate) {
        this.originalDocumentDate = originalDocumentDate;
    }

    public void setOriginalDocumentNumber(String originalDocumentNumber) {
        this.originalDocumentNumber = originalDocumentNumber;
    }

    public void setOrderItemIdentifier(String orderItemIdentifier) {
        this.orderItemIdentifier = orderItemIdentifier;
    }

    public void setTableItemIdentifier(String tableItemIdentifier) {
        this.tableItemIdentifier = tableItemIdentifier;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setChangeInStock(String changeInStock) {
        this.changeInStock = changeInStock;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setBankAccountSymbol(String bankAccountSymbol) {
        this.bankAccountSymbol = bankAccountSymbol;
    }

    public void setSettledContractor(String settledContractor) {
        this.settledContractor = settledContractor;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDateOfPayment(String dateOfPayment) {
        this.dateOfPayment = dateOfPayment;
    }

    public void setContractorBankId(String contractorBankId) {
        this.contractorBankId = contractorBankId;
    }

    public void setContractorBankAccount(String contractorBankAccount) {
        this.contractorBankAccount = contractorBankAccount;
    }

    public void setNumerKsef(String numerKsef) {
        this.numerKsef = numerKsef;
    }

    public void setDataKsef(String dataKsef) {
        this.dataKsef = dataKsef;
    }

}
