/*
 * JAXB binding for the marketingowaZAdresemType complex type. It extends PrzesylkaType with adres,
 * masa and gabaryt elements, which are written in that order after the inherited ones.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "marketingowaZAdresemType", propOrder = { "adres", "masa", "gabaryt" })
public class MarketingowaZAdresemType extends PrzesylkaType {

    @XmlElement(required = true)
    protected AdresType adres;
    // Boxed Integer so masa can be absent: null leaves the element out, unlike the primitive int
    // in MarketingowaZbiorczoType.
    protected Integer masa;
    // The enum is serialised as an xs:string holding the constant's XML value.
    @XmlSchemaType(name = "string")
    protected GabarytType gabaryt;

    public AdresType getAdres() {
        return adres;
    }

    public void setAdres(AdresType value) {
        this.adres = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

    public GabarytType getGabaryt() {
        return gabaryt;
    }

    public void setGabaryt(GabarytType value) {
        this.gabaryt = value;
    }
}
