package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Typ określający dane rachunku bankowego
 * 
 * <p>Java class for TRachunekBankowy complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TRachunekBankowy">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="NrRB" type="{http://crd.gov.pl/wzor/2021/11/29/11089/}TIdentyfikatorRachunkuBankowego"/>
 *         &lt;element name="SWIFT" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://crd.gov.pl/wzor/2021/11/29/11089/}TSwift">
 *               &lt;minLength value="8"/>
 *               &lt;maxLength value="11"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="RachunekWlasnyBanku" type="{http://crd.gov.pl/wzor/2021/11/29/11089/}TRachunekWlasnyBanku" minOccurs="0"/>
 *         &lt;element name="NazwaBanku" type="{http://crd.gov.pl/wzor/2021/11/29/11089/}TZnakowy" minOccurs="0"/>
 *         &lt;element name="OpisRachunku" type="{http://crd.gov.pl/wzor/2021/11/29/11089/}TZnakowy" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType></pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRachunekBankowy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = {
    "nrRB",
    "swift",
    "rachunekWlasnyBanku",
    "nazwaBanku",
    "opisRachunku"
})
public class TRachunekBankowy {

    // NrRB is required by the schema but held as plain text with no format check. A null is
    // omitted when marshalled rather than rejected.
    @XmlElement(name = "NrRB", required = true)
    protected String nrRB;
    // Optional. The schema allows 8 to 11 characters, which is not checked here.
    @XmlElement(name = "SWIFT")
    protected String swift;
    // BigInteger carries the XML integer value unchanged, and null omits the element. The allowed
    // values come from TRachunekWlasnyBanku in the schema and are not checked here.
    @XmlElement(name = "RachunekWlasnyBanku")
    protected BigInteger rachunekWlasnyBanku;
    // Token field: on unmarshalling the text is trimmed and inner whitespace collapsed, e.g. "Bank
    // X " becomes "Bank X". Marshalling leaves the string unchanged.
    @XmlElement(name = "NazwaBanku")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nazwaBanku;
    // Optional, so null leaves OpisRachunku out. Whitespace is collapsed on unmarshalling, as for
    // NazwaBanku.
    @XmlElement(name = "OpisRachunku")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String opisRachunku;

    /**
     * Gets the value of the nrRB property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNrRB() {
        return nrRB;
    }

    /**
     * Sets the value of the nrRB property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNrRB(String value) {
        this.nrRB = value;
    }

    /**
     * Gets the value of the swift property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSWIFT() {
        return swift;
    }

    /**
     * Sets the value of the swift property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSWIFT(String value) {
        this.swift = value;
    }

    /**
     * Gets the value of the rachunekWlasnyBanku property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRachunekWlasnyBanku() {
        return rachunekWlasnyBanku;
    }

    /**
     * Sets the value of the rachunekWlasnyBanku property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRachunekWlasnyBanku(BigInteger value) {
        this.rachunekWlasnyBanku = value;
    }

    /**
     * Gets the value of the nazwaBanku property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNazwaBanku() {
        return nazwaBanku;
    }

    /**
     * Sets the value of the nazwaBanku property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNazwaBanku(String value) {
        this.nazwaBanku = value;
    }

    /**
     * Gets the value of the opisRachunku property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOpisRachunku() {
        return opisRachunku;
    }

    /**
     * Sets the value of the opisRachunku property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOpisRachunku(String value) {
        this.opisRachunku = value;
    }

}
