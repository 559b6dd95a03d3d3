package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Typ określający dane uczestnika obrotu gospodarczego podawane w fakturze - identyfikacyjne i
 * adresowe
 * 
 * <p>Java class for TPodmiot1 complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TPodmiot1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="NIP" type="{http://crd.gov.pl/wzor/2023/06/29/12648/}TIdentyfikatorPodatkowyNIP"/>
 *         &lt;element name="Nazwa" type="{http://crd.gov.pl/wzor/2023/06/29/12648/}TZnakowy"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType></pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiot1", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", propOrder = {
    "nip",
    "nazwa"
})
public class TPodmiot1 {

    // The schema requires both elements, but a null field is only omitted on marshalling, not
    // rejected. The NIP text is stored as given, with no format or length check here.
    @XmlElement(name = "NIP", required = true)
    protected String nip;
    // CollapsedStringAdapter trims the text and collapses inner whitespace runs to one space on
    // unmarshalling, e.g. "  Alfa   Beta " becomes "Alfa Beta". On marshalling the string is
    // written unchanged.
    @XmlElement(name = "Nazwa", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nazwa;

    /**
     * Numer NIP
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNIP() {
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
        this.nip = value;
    }

    /**
     * Pełna nazwa
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNazwa() {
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
