/*
 * JAXB holder for the zwrotType XML type, combining a SposobZwrotuType choice, an Integer and a
 * string, with no checks in the accessors.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "zwrotType")
public class ZwrotType {

    /**
     * While this is null, the element is omitted; otherwise it is written as LADOWA_EKONOMICZNA or
     * LOTNICZA_PRIORYTETOWA.
     */
    protected SposobZwrotuType sposobZwrotu;
    protected Integer zwrotPoLiczbieDni;
    /**
     * Typed as String, not Boolean, so whatever text is set is written unchanged; nothing here
     * converts or checks it.
     */
    protected String traktowacJakPorzucona;
    public SposobZwrotuType getSposobZwrotu() {
        return sposobZwrotu;
    }

    public void setSposobZwrotu(SposobZwrotuType value) {
        this.sposobZwrotu = value;
    }

    public Integer getZwrotPoLiczbieDni() {
        return zwrotPoLiczbieDni;
    }

    public void setZwrotPoLiczbieDni(Integer value) {
        this.zwrotPoLiczbieDni = value;
    }

    public String getTraktowacJakPorzucona() {
        return traktowacJakPorzucona;
    }

    public void setTraktowacJakPorzucona(String value) {
        this.traktowacJakPorzucona = value;
    }

}
