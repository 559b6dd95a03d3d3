package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * Dane rachunku bankowego.
 * 
 * <p>Java class for TRachunekBankowy complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="TRachunekBankowy">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="NrRB" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="SWIFT" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="RachunekWlasnyBanku" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         <element name="NazwaBanku" type="{http://crd.gov.pl/wzor/2025/06/25/13775/}TZnakowyMax256" minOccurs="0"/>
 *         <element name="OpisRachunku" type="{http://crd.gov.pl/wzor/2025/06/25/13775/}TZnakowyMax256" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRachunekBankowy", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", propOrder = {
    "nrRB",
    "swift",
    "rachunekWlasnyBanku",
    "nazwaBanku",
    "opisRachunku"
})
public class TRachunekBankowy {

    /**
     * 
     * Numer rachunku bankowego.
     * 
     */
    @XmlElement(name = "NrRB", required = true)
    protected String nrRB;
    /**
     * 
     * Numer SWIFT.
     * 
     */
    @XmlElement(name = "SWIFT")
    protected String swift;
    // BigInteger matches the unbounded xs:integer, so no value overflows. Null leaves the element
    // out.
    @XmlElement(name = "RachunekWlasnyBanku")
    protected BigInteger rachunekWlasnyBanku;
    /**
     * 
     * Nazwa banku.
     * 
     */
    @XmlElement(name = "NazwaBanku")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nazwaBanku;
    /**
     * 
     * Dowolny opis rachunku.
     * 
     */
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
        // NrRB is the only required element. It is a plain string with no adapter, so spaces
        // inside or around the number are kept as given.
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
        // Elements are written in propOrder (NrRB, SWIFT, RachunekWlasnyBanku, NazwaBanku,
        // OpisRachunku), and any null one is skipped.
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
        // SWIFT has no adapter either, so its whitespace is kept as well.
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
        // NazwaBanku and OpisRachunku are collapsed on read only: " Bank   X " becomes "Bank X". A
        // value set here is written unchanged.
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
