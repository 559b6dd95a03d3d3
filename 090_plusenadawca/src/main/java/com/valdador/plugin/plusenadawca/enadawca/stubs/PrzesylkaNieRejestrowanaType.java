/*
 * Adds an optional Integer ilosc to PrzesylkaType, and names four subclasses through XmlSeeAlso so
 * that a JAXB context built from this type also knows them and can marshal or unmarshal them
 * through it.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaNieRejestrowanaType")
@XmlSeeAlso({
    ListZwyklyFirmowyType.class,
    MarketingowaZbiorczoType.class,
    PrzesylkaNierejestrowanaKrajowaType.class,
    PrzesylkaZagranicznaType.class
})
public class PrzesylkaNieRejestrowanaType extends PrzesylkaType {

    // Boxed so an unset count stays null and is left out when marshalled, rather than sent as
    // zero.
    protected Integer ilosc;
    public Integer getIlosc() {
        return ilosc;
    }

    public void setIlosc(Integer value) {
        this.ilosc = value;
    }

}
