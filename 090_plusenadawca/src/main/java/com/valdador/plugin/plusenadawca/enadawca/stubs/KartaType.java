/*
 * A JAXB-bound record of four fields, idKarta, opis, aktywna and typ, each with a getter and a
 * setter that add no checks.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "kartaType")
public class KartaType {

    protected String idKarta;
    protected String opis;
    /**
     * A boxed Boolean gives three states: true, false, or null when the element is absent.
     */
    protected Boolean aktywna;
    protected String typ;
    public String getIdKarta() {
        return idKarta;
    }

    public void setIdKarta(String value) {
        this.idKarta = value;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String value) {
        this.opis = value;
    }

    /**
     * Returns the boxed value, so unboxing it while it is null throws NullPointerException.
     */
    public Boolean isAktywna() {
        return aktywna;
    }

    public void setAktywna(Boolean value) {
        this.aktywna = value;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String value) {
        this.typ = value;
    }

}
