package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for TPodmiot1 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <complexType name="TPodmiot1">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="NIP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="Nazwa" type="{http://crd.gov.pl/wzor/2025/06/25/13775/}TZnakowyMax512"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiot1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", propOrder = {
    "nip",
    "nazwa"
})
public class TPodmiot1 {

    /**
     *
     * Wartość będąca 10 cyfrowym identyfikatorem podatkowym.
     *
     */
    @XmlElement(name = "NIP", required = true)
    protected String nip;

    /**
     *
     * Pełna nazwa podmiotu.
     *
     */
    @XmlElement(name = "Nazwa", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nazwa;

    /**
     * Gets the value of the nip property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNIP() {
        // NIP is a plain string with no adapter, so whitespace read from XML is kept as it is.
        return nip;
    }

    /**
     * Sets the value of the nip property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNIP(String value) {
        // In this type both NIP and Nazwa are required, unlike in TPodmiot2. Even so, nothing here
        // stops a null from being set, and a null field is left out on output.
        this.nip = value;
    }

    /**
     * Gets the value of the nazwa property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNazwa() {
        // CollapsedStringAdapter works only on read: "  Firma   Sp.  " becomes "Firma Sp.". A
        // value set here is written unchanged.
        return nazwa;
    }

    /**
     * Sets the value of the nazwa property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNazwa(String value) {
        this.nazwa = value;
    }

}
