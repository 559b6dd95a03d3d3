package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/** 
 * <p>Java class for TPodmiot3 complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="TPodmiot3">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <choice>
 *           <element name="NIP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           <element name="IDWew" type="{http://crd.gov.pl/wzor/2025/06/25/13775/}TZnakowyMax256"/>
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
@XmlType(name = "TPodmiot3", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", propOrder = {
    "nip",
    "idWew",
    "kodUE",
    "nrVatUE",
    "kodKraju",
    "nrID",
    "brakID",
    "nazwa"
})
public class TPodmiot3 {

    /**
     * 
     * Wartość będąca 10 cyfrowym identyfikatorem podatkowym.
     * 
     */
    @XmlElement(name = "NIP")
    protected String nip;
    /**
     * 
     * Identyfikator wewnętrzny
     * 
     */
    @XmlElement(name = "IDWew")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String idWew;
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
    // This is the same flattened choice as in TPodmiot2, with IDWew as an extra branch. One of
    // NIP, IDWew, KodUE with NrVatUE, KodKraju with NrID, or BrakID should be set, and nothing
    // here enforces it.
    @XmlElement(name = "KodKraju")
    @XmlSchemaType(name = "normalizedString")
    protected TKodKraju kodKraju;
    // NrID belongs with KodKraju, and setting only one of them yields an incomplete group.
    @XmlElement(name = "NrID")
    protected String nrID;
    // Byte mirrors xs:byte, with a range of -128 to 127. Null leaves the element out.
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
        // Unset fields are omitted and the rest follow propOrder, so IDWew, when present, sits
        // between NIP and KodUE.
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
     * Gets the value of the idWew property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIDWew() {
        // IDWew is collapsed on read: leading and trailing spaces are dropped and inner runs
        // become one space, so " AB  12 " reads as "AB 12". Set values are written unchanged.
        return idWew;
    }

    /**
     * Sets the value of the idWew property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIDWew(String value) {
        this.idWew = value;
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
        // This field is typed TKodyKrajowUE, not the TKodKraju used by KodKraju.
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
        // Nazwa is optional, and it is collapsed on read in the same way as IDWew.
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
