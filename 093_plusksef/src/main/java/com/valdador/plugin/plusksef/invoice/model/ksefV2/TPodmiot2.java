package com.valdador.plugin.plusksef.invoice.model.ksefV2;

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
 * <pre>
 * &lt;complexType name="TPodmiot2">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element name="NIP">
 *             &lt;simpleType>
 *               &lt;restriction base="{http://crd.gov.pl/wzor/2023/06/29/12648/}TIdentyfikatorPodatkowyNIP">
 *                 &lt;length value="10"/>
 *               &lt;/restriction>
 *             &lt;/simpleType>
 *           &lt;/element>
 *           &lt;element name="KodUE" type="{http://crd.gov.pl/wzor/2023/06/29/12648/}TKodyKrajowUE"/>
 *           &lt;element name="NrVatUE">
 *             &lt;simpleType>
 *               &lt;restriction base="{http://crd.gov.pl/wzor/2023/06/29/12648/}TTekst">
 *                 &lt;maxLength value="12"/>
 *               &lt;/restriction>
 *             &lt;/simpleType>
 *           &lt;/element>
 *           &lt;sequence>
 *             &lt;element name="KodKraju" type="{http://crd.gov.pl/wzor/2023/06/29/12648/}TKodKraju"/>
 *             &lt;choice>
 *               &lt;element name="NrID" type="{http://crd.gov.pl/wzor/2023/06/29/12648/}TID"/>
 *               &lt;element name="BrakID" type="{http://crd.gov.pl/wzor/2023/06/29/12648/}TBrakID"/>
 *             &lt;/choice>
 *           &lt;/sequence>
 *         &lt;/choice>
 *         &lt;element name="Nazwa" type="{http://crd.gov.pl/wzor/2023/06/29/12648/}TZnakowy" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType></pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPodmiot2", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/", propOrder = {
    "nip",
    "kodUE",
    "nrVatUE",
    "kodKraju",
    "nrID",
    "brakID",
    "nazwa"
})
public class TPodmiot2 {

    // The schema choice is flattened into separate nullable fields. Only one branch should be set:
    // NIP, KodUE, NrVatUE, or KodKraju with either NrID or BrakID. Nothing here enforces that, and
    // every non-null field is written in propOrder order. The schema requires NIP to be exactly 10
    // characters; the setter accepts any string.
    @XmlElement(name = "NIP")
    protected String nip;
    // Enum-typed, so only constants of TKodyKrajowUE can be held here.
    @XmlElement(name = "KodUE")
    @XmlSchemaType(name = "normalizedString")
    protected TKodyKrajowUE kodUE;
    // The schema limits NrVatUE to 12 characters. The length is not checked here.
    @XmlElement(name = "NrVatUE")
    protected String nrVatUE;
    // KodKraju opens the last branch and should be paired with exactly one of NrID or BrakID.
    @XmlElement(name = "KodKraju")
    @XmlSchemaType(name = "normalizedString")
    protected TKodKraju kodKraju;
    @XmlElement(name = "NrID")
    protected String nrID;
    // Boxed Byte, so null means the element is absent. Setting both NrID and BrakID writes both
    // elements.
    @XmlElement(name = "BrakID")
    protected Byte brakID;
    // Optional (minOccurs 0), so null leaves Nazwa out. Whitespace is collapsed on unmarshalling,
    // as for other token fields.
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
