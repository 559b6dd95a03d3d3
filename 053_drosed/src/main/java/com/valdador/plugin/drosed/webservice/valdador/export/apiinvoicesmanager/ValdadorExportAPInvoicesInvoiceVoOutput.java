package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One exported invoice as returned by the service. Fields are bound directly and propOrder fixes
 * the element order, so field names and their order must stay in step with the schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAPInvoicesInvoice_voOutput", propOrder = {
    "addressNumber",
    "documentCompany",
    "documentNumber",
    "documentType",
    "vendorInvoiceNumber"
})
public class ValdadorExportAPInvoicesInvoiceVoOutput
    extends ValueObject
{

    // This is a boxed Integer rather than an int, so an absent element stays null instead of
    // becoming 0. Check for null before unboxing.
    protected Integer addressNumber;
    // For the String fields, an absent element leaves the field null.
    protected String documentCompany;
    // As with addressNumber, null here means the element was missing, not zero.
    protected Integer documentNumber;
    protected String documentType;
    protected String vendorInvoiceNumber;

    /**
     * Gets the value of the addressNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAddressNumber() {
        return addressNumber;
    }

    /**
     * Sets the value of the addressNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAddressNumber(Integer value) {
        this.addressNumber = value;
    }

    /**
     * Gets the value of the documentCompany property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentCompany() {
        return documentCompany;
    }

    /**
     * Sets the value of the documentCompany property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentCompany(String value) {
        this.documentCompany = value;
    }

    /**
     * Gets the value of the documentNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Sets the value of the documentNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDocumentNumber(Integer value) {
        this.documentNumber = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the vendorInvoiceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVendorInvoiceNumber() {
        return vendorInvoiceNumber;
    }

    /**
     * Sets the value of the vendorInvoiceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVendorInvoiceNumber(String value) {
        this.vendorInvoiceNumber = value;
    }

}
