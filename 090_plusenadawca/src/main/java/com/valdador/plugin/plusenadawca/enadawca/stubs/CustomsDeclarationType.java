/*
 * JAXB complex type CustomsDeclarationType holding one customs declaration. Fields are marshalled
 * directly in the propOrder sequence, so reordering that list changes the element order in the
 * XML. Enum fields are written as their string values and most other fields are plain strings. The
 * two repeating elements are lists that are created on first access rather than set.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomsDeclarationType", propOrder = {
    "type",
    "content",
    "accompanyingDocuments",
    "explanation",
    "postalCharges",
    "comments",
    "importerReferenceNumber",
    "importerPhoneNumber",
    "currencyCode",
    "shipmentContentsDetails",
    "customsReferenceNumber"
})
public class CustomsDeclarationType {

    // Optional declaration type, written as a string schema type. A null value leaves the element
    // out.
    @XmlSchemaType(name = "string")
    protected CustomsDeclarationTypeEnum type;
    // Mandatory content category, written by the constant's name.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected CustomsDeclarationContentEnum content;
    // Repeating optional element. There is no setter, so callers add entries through
    // getAccompanyingDocuments.
    protected List<AccompanyingDocumentsType> accompanyingDocuments;
    protected String explanation;
    // Charges are kept as free text, and no numeric format is checked here.
    protected String postalCharges;
    protected String comments;
    protected String importerReferenceNumber;
    protected String importerPhoneNumber;
    // Required currency code held as a plain string. Its format is not validated in this class.
    @XmlElement(required = true)
    protected String currencyCode;
    // Required repeating element. This class does not check that the list is non-empty before
    // marshalling.
    @XmlElement(required = true)
    protected List<ShipmentContentsDetailsType> shipmentContentsDetails;
    protected String customsReferenceNumber;


    public CustomsDeclarationTypeEnum getType() {
        return type;
    }


    public void setType(CustomsDeclarationTypeEnum value) {
        this.type = value;
    }


    public CustomsDeclarationContentEnum getContent() {
        return content;
    }


    public void setContent(CustomsDeclarationContentEnum value) {
        this.content = value;
    }


    // Replaces null with an empty ArrayList and returns the same instance on every call, so
    // additions persist in this object.
    public List<AccompanyingDocumentsType> getAccompanyingDocuments() {
        if (accompanyingDocuments == null) {
            accompanyingDocuments = new ArrayList<>();
        }
        return this.accompanyingDocuments;
    }


    public String getExplanation() {
        return explanation;
    }


    public void setExplanation(String value) {
        this.explanation = value;
    }


    public String getPostalCharges() {
        return postalCharges;
    }


    public void setPostalCharges(String value) {
        this.postalCharges = value;
    }


    public String getComments() {
        return comments;
    }


    public void setComments(String value) {
        this.comments = value;
    }


    public String getImporterReferenceNumber() {
        return importerReferenceNumber;
    }


    public void setImporterReferenceNumber(String value) {
        this.importerReferenceNumber = value;
    }


    public String getImporterPhoneNumber() {
        return importerPhoneNumber;
    }


    public void setImporterPhoneNumber(String value) {
        this.importerPhoneNumber = value;
    }


    public String getCurrencyCode() {
        return currencyCode;
    }


    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }


    // Uses the same lazy creation as getAccompanyingDocuments. With field access, JAXB fills the
    // field directly when unmarshalling.
    public List<ShipmentContentsDetailsType> getShipmentContentsDetails() {
        if (shipmentContentsDetails == null) {
            shipmentContentsDetails = new ArrayList<>();
        }
        return this.shipmentContentsDetails;
    }


    public String getCustomsReferenceNumber() {
        return customsReferenceNumber;
    }


    public void setCustomsReferenceNumber(String value) {
        this.customsReferenceNumber = value;
    }

}
