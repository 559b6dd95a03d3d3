package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for voucherMatch_voOutput complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatch_voOutput", propOrder = {
    "documentCompany",
    "documentNumber",
    "documentType",
    "uniqueKeyID"
})
public class VoucherMatchVoOutput
    extends E1XeltoMessages
{

    // Response values follow the properties inherited from E1XeltoMessages in the XML. Any of
    // these is null when the response omits that element.
    protected String documentCompany;
    // Integer, so null means absent rather than zero.
    protected Integer documentNumber;
    protected String documentType;
    // Integer, so null when the response carries no key.
    protected Integer uniqueKeyID;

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
     * Gets the value of the uniqueKeyID property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getUniqueKeyID() {
        return uniqueKeyID;
    }

    /**
     * Sets the value of the uniqueKeyID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setUniqueKeyID(Integer value) {
        this.uniqueKeyID = value;
    }

}
