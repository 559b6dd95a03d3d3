package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for subPrzesylkaPaletowaType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "subPrzesylkaPaletowaType", propOrder = {
    "paleta"
})
public class SubPrzesylkaPaletowaType
    extends PrzesylkaType
{

    // Required child element. Marshalling without a schema will not reject a null paleta, so set
    // it before sending.
    @XmlElement(required = true)
    protected PaletaType paleta;
    // Zawartosc and masa are attributes of the shipment element, not children. A null value leaves
    // the attribute out rather than writing an empty one.
    @XmlAttribute(name = "zawartosc")
    protected String zawartosc;
    @XmlAttribute(name = "masa")
    protected Integer masa;

    /**
     * Gets the value of the paleta property.
     * 
     * @return
     *     possible object is
     *     {@link PaletaType }
     *     
     */
    public PaletaType getPaleta() {
        return paleta;
    }

    /**
     * Sets the value of the paleta property.
     * 
     * @param value
     *     allowed object is
     *     {@link PaletaType }
     *     
     */
    public void setPaleta(PaletaType value) {
        this.paleta = value;
    }

    /**
     * Gets the value of the zawartosc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getZawartosc() {
        return zawartosc;
    }

    /**
     * Sets the value of the zawartosc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZawartosc(String value) {
        this.zawartosc = value;
    }

    /**
     * Gets the value of the masa property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMasa() {
        return masa;
    }

    /**
     * Sets the value of the masa property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMasa(Integer value) {
        this.masa = value;
    }

}
