/*
 * Extends PrzesylkaRejestrowanaType with the fields of the przesylkaPoleconaZagranicznaType XML
 * type, including a nested DeklaracjaCelna2Type. Several of these names also appear in sibling
 * subclasses, but each class declares its own copy, so a value set on one type is never shared
 * with another.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaPoleconaZagranicznaType")
public class PrzesylkaPoleconaZagranicznaType extends PrzesylkaRejestrowanaType {

    protected Boolean posteRestante;
    protected Integer iloscPotwierdzenOdbioru;
    protected Integer masa;
    protected String zawartosc;
    /**
     * A nested object; while it is null, no element for it is written.
     */
    protected DeklaracjaCelna2Type deklaracjaCelna2;
    public Boolean getPosteRestante() {
        return posteRestante;
    }

    public void setPosteRestante(Boolean value) {
        this.posteRestante = value;
    }

    public Integer getIloscPotwierdzenOdbioru() {
        return iloscPotwierdzenOdbioru;
    }

    public void setIloscPotwierdzenOdbioru(Integer value) {
        this.iloscPotwierdzenOdbioru = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

    public String getZawartosc() {
        return zawartosc;
    }

    public void setZawartosc(String value) {
        this.zawartosc = value;
    }

    public DeklaracjaCelna2Type getDeklaracjaCelna2() {
        return deklaracjaCelna2;
    }

    public void setDeklaracjaCelna2(DeklaracjaCelna2Type value) {
        this.deklaracjaCelna2 = value;
    }

}
