/*
 * JAXB binding for marketingowaZbiorczoType, adding masa and gabaryt elements after those of
 * PrzesylkaNieRejestrowanaType.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "marketingowaZbiorczoType", propOrder = { "masa", "gabaryt" })
public class MarketingowaZbiorczoType extends PrzesylkaNieRejestrowanaType {

    // Primitive int, so masa is always marshalled; an unset value goes out as 0 rather than being
    // omitted.
    protected int masa;
    @XmlSchemaType(name = "string")
    protected GabarytType gabaryt;

    public int getMasa() {
        return masa;
    }

    public void setMasa(int value) {
        this.masa = value;
    }

    public GabarytType getGabaryt() {
        return gabaryt;
    }

    public void setGabaryt(GabarytType value) {
        this.gabaryt = value;
    }
}
