package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for zwrotDokumentowKurierskaType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="zwrotDokumentowKurierskaType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://e-nadawca.poczta-polska.pl}RodzajPocztex" minOccurs="0"/&gt;
 *         &lt;element ref="{http://e-nadawca.poczta-polska.pl}RodzajList" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "zwrotDokumentowKurierskaType", propOrder = { "rodzajPocztex", "rodzajList" })
public class ZwrotDokumentowKurierskaType {

    // Field access makes JAXB bind these fields directly rather than the getters. The schema-type
    // hint writes the enum as a plain xs:string value. Both elements are optional, so a null field
    // is simply omitted.
    @XmlSchemaType(name = "string")
    protected TerminZwrotDokumentowKurierskaType rodzajPocztex;
    // The class-level propOrder places this element after rodzajPocztex, as the schema sequence
    // requires. Renaming either field means updating propOrder too.
    protected RodzajListType rodzajList;

    /**
     * Gets the value of the rodzajPocztex property.
     * 
     * @return
     *     possible object is
     *     {@link TerminZwrotDokumentowKurierskaType }
     *     
     */
    public TerminZwrotDokumentowKurierskaType getRodzajPocztex() {
        return rodzajPocztex;
    }

    /**
     * Sets the value of the rodzajPocztex property.
     * 
     * @param value
     *     allowed object is
     *     {@link TerminZwrotDokumentowKurierskaType }
     *     
     */
    public void setRodzajPocztex(TerminZwrotDokumentowKurierskaType value) {
        this.rodzajPocztex = value;
    }

    /**
     * Gets the value of the rodzajList property.
     * 
     * @return
     *     possible object is
     *     {@link RodzajListType }
     *     
     */
    public RodzajListType getRodzajList() {
        return rodzajList;
    }

    /**
     * Sets the value of the rodzajList property.
     * 
     * @param value
     *     allowed object is
     *     {@link RodzajListType }
     *     
     */
    public void setRodzajList(RodzajListType value) {
        this.rodzajList = value;
    }

}
