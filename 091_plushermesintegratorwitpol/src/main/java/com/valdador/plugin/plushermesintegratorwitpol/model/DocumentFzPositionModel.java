/*
 * JAXB mapping of one document line, written as the root element poz_fz. The inherited klientip,
 * port and tag come first, followed by the elements below in propOrder order. Only annotated
 * fields are mapped because access is NONE, so the getters and setters serve Java code only. Every
 * value is text marshalled exactly as set, and a null field is omitted from the output.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "poz_fz")
@XmlType(propOrder = {"article", "itemPrice", "articleQuantity", "vatNotDeductible", "fuel", "preFactor", "costsOfObtainingIncomeProportion", "measurementUnit", "recalculate", "batchNumber", "expirationDate", "cost",
    "description", "registeredPrice", "percentageOfDeductibleVat", "vatSymbol"})
public class DocumentFzPositionModel extends CommandModel {

    // propOrder lists these fields by Java name and must cover every annotated field; a field
    // added without a matching entry there makes JAXB reject the class.
    @XmlElement(name = "art")
    private String article;

    // Prices, quantities and other numbers are strings, so the decimal separator and precision are
    // exactly what the caller supplies. Nothing in this class converts them.
    @XmlElement(name = "cena")
    private String itemPrice;

    @XmlElement(name = "ilosc")
    private String articleQuantity;

    @XmlElement(name = "nodl_vat")
    private String vatNotDeductible;

    @XmlElement(name = "paliwo")
    private String fuel;

    @XmlElement(name = "prewsp")
    private String preFactor;

    @XmlElement(name = "proporcja_kup")
    private String costsOfObtainingIncomeProportion;

    // jm is written after proporcja_kup and apart from ilosc, because propOrder places
    // measurementUnit there.
    @XmlElement(name = "jm")
    private String measurementUnit;

    @XmlElement(name = "przelicz")
    private String recalculate;

    @XmlElement(name = "nr_partii")
    private String batchNumber;

    // Dates are text here as well; no date format is applied.
    @XmlElement(name = "data_waz")
    private String expirationDate;

    @XmlElement(name = "koszt")
    private String cost;

    @XmlElement(name = "opis")
    private String description;

    // cena_ew and cena are independent fields, and each is written whenever it is non-null.
    @XmlElement(name = "cena_ew")
    private String registeredPrice;

    @XmlElement(name = "proc_odl")
    private String percentageOfDeductibleVat;

    // symbol_vat is the last element inside poz_fz.
    @XmlElement(name = "symbol_vat")
    private String vatSymbol;

    // Accessors for Java callers only; JAXB reads the fields directly, so changing these does not
    // change the XML.
    public String getArticle() {
        return article;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getArticleQuantity() {
        return articleQuantity;
    }

    public String getVatNotDeductible() {
        return vatNotDeductible;
    }

    public String getFuel() {
        return fuel;
    }

    public String getPreFactor() {
        return preFactor;
    }

    public String getCostsOfObtainingIncomeProportion() {
        return costsOfObtainingIncomeProportion;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public String getRecalculate() {
        return recalculate;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public String getRegisteredPrice() {
        return registeredPrice;
    }

    public String getPercentageOfDeductibleVat() {
        return percentageOfDeductibleVat;
    }

    public String getVatSymbol() {
        return vatSymbol;
    }

    // A null value removes that element from the marshalled line rather than writing an empty
    // element.
    public void setArticle(String article) {
        this.article = article;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setArticleQuantity(String articleQuantity) {
        this.articleQuantity = articleQuantity;
    }

    public void setVatNotDeductible(String vatNotDeductible) {
        this.vatNotDeductible = vatNotDeductible;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public void setPreFactor(String preFactor) {
        this.preFactor = preFactor;
    }

    public void setCostsOfObtainingIncomeProportion(String costsOfObtainingIncomeProportion) {
        this.costsOfObtainingIncomeProportion = costsOfObtainingIncomeProportion;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public void setRecalculate(String recalculate) {
        this.recalculate = recalculate;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRegisteredPrice(String registeredPrice) {
        this.registeredPrice = registeredPrice;
    }

    public void setPercentageOfDeductibleVat(String percentageOfDeductibleVat) {
        this.percentageOfDeductibleVat = percentageOfDeductibleVat;
    }

    public void setVatSymbol(String vatSymbol) {
        this.vatSymbol = vatSymbol;
    }

}
