package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for valdadorExportAddressBookAddress_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportAddressBookAddress_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR005/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="address" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="addressNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="city" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="nameMailing" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="taxId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="zipCodePostal" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAddressBookAddress_voOutput", propOrder = {
    "address",
    "addressNumber",
    "city",
    "nameMailing",
    "taxId",
    "zipCodePostal"
})
public class ValdadorExportAddressBookAddressVoOutput
    extends ValueObject
{

    // All six fields are optional and stay null when their element is missing. The XML order comes
    // from propOrder above, so reordering the fields here does not change the wire format, but
    // changing propOrder does.
    protected String address;
    // This is an Integer, not an int, because the element is optional. Null means the element was
    // absent and is omitted on output, while 0 is a real value and is written.
    protected Integer addressNumber;
    protected String city;
    protected String nameMailing;
    protected String taxId;
    protected String zipCodePostal;

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Gets the value of the addressNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAddressNumber() {
        // A caller that unboxes this to int gets a NullPointerException when the element was
        // missing from the response.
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
     * Gets the value of the city property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the value of the city property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCity(String value) {
        this.city = value;
    }

    /**
     * Gets the value of the nameMailing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNameMailing() {
        return nameMailing;
    }

    /**
     * Sets the value of the nameMailing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNameMailing(String value) {
        this.nameMailing = value;
    }

    /**
     * Gets the value of the taxId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaxId() {
        return taxId;
    }

    /**
     * Sets the value of the taxId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaxId(String value) {
        this.taxId = value;
    }

    /**
     * Gets the value of the zipCodePostal property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getZipCodePostal() {
        return zipCodePostal;
    }

    /**
     * Sets the value of the zipCodePostal property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZipCodePostal(String value) {
        this.zipCodePostal = value;
    }

}
