/*
 * JAXB holder for the urzadNadaniaFullType XML type, joining an Integer with two strings; the
 * accessors only pass values through.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "urzadNadaniaFullType")
public class UrzadNadaniaFullType {

    /**
     * Boxed, so an absent element leaves it null; unboxing it into an int without a null check
     * would throw NullPointerException.
     */
    protected Integer urzadNadania;
    protected String nazwaWydruk;
    protected String opis;
    public Integer getUrzadNadania() {
        return urzadNadania;
    }

    public void setUrzadNadania(Integer value) {
        this.urzadNadania = value;
    }

    public String getNazwaWydruk() {
        return nazwaWydruk;
    }

    public void setNazwaWydruk(String value) {
        this.nazwaWydruk = value;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String value) {
        this.opis = value;
    }

}
