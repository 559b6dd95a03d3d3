package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for TPodmiot2 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <complexType name="TPodmiot2">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <choice>
 *           <element name="NIP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           <sequence>
 *             <element name="KodUE" type="{http://www.w3.org/2001/XMLSchema}normalizedString"/>
 *             <element name="NrVatUE" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           </sequence>
 *           <sequence>
 *             <element name="KodKraju" type="{http://www.w3.org/2001/XMLSchema}normalizedString"/>
 *             <element name="NrID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           </sequence>
 *           <element name="BrakID" type="{http://www.w3.org/2001/XMLSchema}byte"/>
 *         </choice>
 *         <element name="Nazwa" type="{http://crd.gov.pl/wzor/2025/06/25/13775/}TZnakowyMax512" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiot2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", propOrder = {
    "nip",
    "kodUE",
    "nrVatUE",
    "kodKraju",
    "nrID",
    "brakID",
    "nazwa"
})
public class TPodmiot2 {

    /**
     *
     * Wartość będąca 10 cyfrowym identyfikatorem podatkowym.
     *
     */
    @XmlElement(name = "NIP")
    protected String nip;

    /**
     *
     * Kod UE podatnika
     *
     */
    @XmlElement(name = "KodUE")
    @XmlSchemaType(name = "normalizedString")
    protected TKodyKrajowUE kodUE;

    /**
     *
     * Numer VAT UE podatnika
     *
     */
    @XmlElement(name = "NrVatUE")
    protected String nrVatUE;

    // The schema choice of NIP, KodUE with NrVatUE, KodKraju with NrID, or BrakID is flattened
    // into independent nullable fields. Nothing enforces that exactly one group is set, so callers
    // must leave the other fields null.
    @XmlElement(name = "KodKraju")
    @XmlSchemaType(name = "normalizedString")
    protected TKodKraju kodKraju;

    // NrID pairs with KodKraju, and setting one without the other yields an incomplete group.
    @XmlElement(name = "NrID")
    protected String nrID;

    // Byte mirrors xs:byte, so the value must fit in -128 to 127. Null means the element is not
    // written.
    @XmlElement(name = "BrakID")
    protected Byte brakID;

    /**
     *
     * Pełna nazwa podmiotu.
     *
     */
    @XmlElement(name = "Nazwa")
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
        // Null fields are skipped on output and the rest follow propOrder, so NIP always precedes
        // Nazwa whichever branch is used.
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
     * Gets the value of the kodUE property.
     *
     * @return
     *     possible object is
     *     {@link TKodyKrajowUE }
     *
     */
    public TKodyKrajowUE getKodUE() {
        // This field is typed TKodyKrajowUE, distinct from the TKodKraju used by KodKraju, so the
        // two are not interchangeable.
        return kodUE;
    }

    /**
     * Sets the value of the kodUE property.
     *
     * @param value
     *     allowed object is
     *     {@link TKodyKrajowUE }
     *
     */
    public void setKodUE(TKodyKrajowUE value) {
        this.kodUE = value;
    }

    /**
     * Gets the value of the nrVatUE property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNrVatUE() {
        return nrVatUE;
    }

    /**
     * Sets the value of the nrVatUE property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNrVatUE(String value) {
        this.nrVatUE = value;
    }

    /**
     * Gets the value of the kodKraju property.
     *
     * @return
     *     possible object is
     *     {@link TKodKraju }
     *
     */
    public TKodKraju getKodKraju() {
        // KodKraju is written as the bare TKodKraju constant name.
        return kodKraju;
    }

    /**
     * Sets the value of the kodKraju property.
     *
     * @param value
     *     allowed object is
     *     {@link TKodKraju }
     *
     */
    public void setKodKraju(TKodKraju value) {
        this.kodKraju = value;
    }

    /**
     * Gets the value of the nrID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNrID() {
        return nrID;
    }

    /**
     * Sets the value of the nrID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNrID(String value) {
        this.nrID = value;
    }

    /**
     * Gets the value of the brakID property.
     *
     * @return
     *     possible object is
     *     {@link Byte }
     *
     */
    public Byte getBrakID() {
        return brakID;
    }

    /**
     * Sets the value of the brakID property.
     *
     * @param value
     *     allowed object is
     *     {@link Byte }
     *
     */
    public void setBrakID(Byte value) {
        this.brakID = value;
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
        // Nazwa is optional here, unlike in TPodmiot1. It is collapsed on read only: "  A   B "
        // becomes "A B".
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
