/*
 * JAXB mapping of a correction header, written as the root element nagl_kz. The inherited
 * klientip, port and tag come first, followed by the elements below in propOrder order. With
 * access type NONE, only the annotated fields are marshalled, and the getters and setters are
 * never used by JAXB. All values are strings written as set, and null fields are omitted. Ten
 * element names match nagl_fz, but waluta and tab_kurs sit at a different position.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "nagl_kz")
@XmlType(propOrder = {"register", "warehouse", "contractor", "documentDate", "originalDocumentDate", "originalDocumentNumber", "dateOfOriginalCorrectedDocument", "numberOfOriginalCorrectedDocument", "correctionTitle",
    "priceDecrease", "priceIncrease", "priceType", "currency", "exchangeRateTable", "correctedDocumentReferenceNumber", "numerKsef", "dataKsef"})
public class DocumentKzHeaderModel extends CommandModel {

    // rej, mag, ktr, data, data_oryg and nr_oryg appear in the same relative order as in nagl_fz.
    // propOrder must name every annotated field by its Java name, or JAXB rejects the class.
    @XmlElement(name = "rej")
    private String register;

    @XmlElement(name = "mag")
    private String warehouse;

    @XmlElement(name = "ktr")
    private String contractor;

    @XmlElement(name = "data")
    private String documentDate;

    @XmlElement(name = "data_oryg")
    private String originalDocumentDate;

    @XmlElement(name = "nr_oryg")
    private String originalDocumentNumber;

    // data_oryg_k and nr_oryg_k are separate from data_oryg and nr_oryg, and all four are written
    // when set.
    @XmlElement(name = "data_oryg_k")
    private String dateOfOriginalCorrectedDocument;

    @XmlElement(name = "nr_oryg_k")
    private String numberOfOriginalCorrectedDocument;

    @XmlElement(name = "tytul_kor")
    private String correctionTitle;

    // zmn_ceny and zw_ceny are independent fields, each written whenever it is non-null.
    @XmlElement(name = "zmn_ceny")
    private String priceDecrease;

    @XmlElement(name = "zw_ceny")
    private String priceIncrease;

    @XmlElement(name = "rodz_ceny")
    private String priceType;

    // Here waluta and tab_kurs follow rodz_ceny, while nagl_fz writes them right after ktr.
    @XmlElement(name = "waluta")
    private String currency;

    @XmlElement(name = "tab_kurs")
    private String exchangeRateTable;

    @XmlElement(name = "dok_oryg")
    private String correctedDocumentReferenceNumber;

    // numer_ksef and data_ksef end this header, just as they end nagl_fz.
    @XmlElement(name = "numer_ksef")
    private String numerKsef;

    @XmlElement(name = "data_ksef")
    private String dataKsef;

    // Plain accessors for Java callers; logic added here does not reach the XML, because JAXB
    // bypasses them.
    public String getRegister() {
        return register;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getContractor() {
        return contractor;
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

    public String getDateOfOriginalCorrectedDocument() {
        return dateOfOriginalCorrectedDocument;
    }

    public String getNumberOfOriginalCorrectedDocument() {
        return numberOfOriginalCorrectedDocument;
    }

    public String getCorrectionTitle() {
        return correctionTitle;
    }

    public String getPriceDecrease() {
        return priceDecrease;
    }

    public String getPriceIncrease() {
        return priceIncrease;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExchangeRateTable() {
        return exchangeRateTable;
    }

    public String getCorrectedDocumentReferenceNumber() {
        return correctedDocumentReferenceNumber;
    }

    public String getNumerKsef() {
        return numerKsef;
    }

    public String getDataKsef() {
        return dataKsef;
    }

    // Passing null drops the element from the marshalled header instead of writing an empty
    // element.
    public void setRegister(String register) {
        this.register = register;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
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

    public void setDateOfOriginalCorrectedDocument(String dateOfOriginalCorrectedDocument) {
        this.dateOfOriginalCorrectedDocument = dateOfOriginalCorrectedDocument;
    }

    public void setNumberOfOriginalCorrectedDocument(String numberOfOriginalCorrectedDocument) {
        this.numberOfOriginalCorrectedDocument = numberOfOriginalCorrectedDocument;
    }

    public void setCorrectionTitle(String correctionTitle) {
        this.correctionTitle = correctionTitle;
    }

    public void setPriceDecrease(String priceDecrease) {
        this.priceDecrease = priceDecrease;
    }

    public void setPriceIncrease(String priceIncrease) {
        this.priceIncrease = priceIncrease;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExchangeRateTable(String exchangeRateTable) {
        this.exchangeRateTable = exchangeRateTable;
    }

    public void setCorrectedDocumentReferenceNumber(String correctedDocumentReferenceNumber) {
        this.correctedDocumentReferenceNumber = correctedDocumentReferenceNumber;
    }

    public void setNumerKsef(String numerKsef) {
        this.numerKsef = numerKsef;
    }

    public void setDataKsef(String dataKsef) {
        this.dataKsef = dataKsef;
    }

}
