package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for voucherMatch_voOutput complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="voucherMatch_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="e1XeltoMessages">
 *       &lt;sequence>
 *         &lt;element name="documentCompany" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="documentNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="documentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="uniqueKeyID" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatch_voOutput", propOrder = { "documentCompany", "documentNumber", "documentType",
        "uniqueKeyID" })
public class VoucherMatchVoOutput extends E1XeltoMessages {

    // With FIELD access JAXB binds these fields directly and uses their names as element names, so
    // renaming one changes the XML unless an @XmlElement name is added. propOrder must list every
    // field in schema sequence order.
    protected String documentCompany;
    // Integer rather than int because the element is optional. Null means the response left it
    // out, so unboxing without a check throws NullPointerException.
    protected Integer documentNumber;
    protected String documentType;
    // Nullable for the same reason as documentNumber. The inherited e1Messages and responseStatus
    // elements come before these four in the XML.
    protected Integer uniqueKeyID;

    /**
     * Gets the value of the documentCompany property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentCompany() {
        return documentCompany;
    }

    /**
     * Sets the value of the documentCompany property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocumentCompany(String value) {
        this.documentCompany = value;
    }

    /**
     * Gets the value of the documentNumber property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Sets the value of the documentNumber property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setDocumentNumber(Integer value) {
        this.documentNumber = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the uniqueKeyID property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getUniqueKeyID() {
        return uniqueKeyID;
    }

    /**
     * Sets the value of the uniqueKeyID property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setUniqueKeyID(Integer value) {
        this.uniqueKeyID = value;
    }

}
