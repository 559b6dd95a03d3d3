package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Informacja o powiadomieniu zwrotnym
 * 
 * <p>
 * Java class for potwierdzenieOdbioruPocztex2021Type complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "potwierdzenieOdbioruPocztex2021Type", propOrder = { "ilosc", "sposobPotwierdzeniaOdbioru" })
public class PotwierdzenieOdbioruPocztex2021Type {

    /**
     * Ilosc egzemplarzy KPO
     */
    protected int ilosc;
    // Required in the schema, but nothing in this class stops it from staying null.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum sposobPotwierdzeniaOdbioru;

    /**
     * Gets the value of the ilosc property.
     * 
     */
    public int getIlosc() {
        // Returns 0 when setIlosc was never called.
        return ilosc;
    }

    /**
     * Sets the value of the ilosc property.
     * 
     */
    public void setIlosc(int value) {
        // ilosc is a primitive int, so it defaults to 0 and is always written, even if never set.
        // No range check is made.
        this.ilosc = value;
    }

    /**
     * Gets the value of the sposobPotwierdzeniaOdbioru property.
     * 
     * @return possible object is
     *         {@link SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum }
     * 
     */
    public SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum getSposobPotwierdzeniaOdbioru() {
        return sposobPotwierdzeniaOdbioru;
    }

    /**
     * Sets the value of the sposobPotwierdzeniaOdbioru property.
     * 
     * @param value allowed object is
     *              {@link SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum }
     * 
     */
    public void setSposobPotwierdzeniaOdbioru(SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum value) {
        this.sposobPotwierdzeniaOdbioru = value;
    }

}
