/*
 * Groups a SposobPobraniaType, an Integer kwotaPobrania and two Strings, nrb and tytulem, as one
 * JAXB-bound XML type.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pobranieType")
public class PobranieType {

    protected SposobPobraniaType sposobPobrania;
    /**
     * A boxed Integer: null leaves the element out, while 0 is written as a value.
     */
    protected Integer kwotaPobrania;
    protected String nrb;
    protected String tytulem;
    public SposobPobraniaType getSposobPobrania() {
        return sposobPobrania;
    }

    public void setSposobPobrania(SposobPobraniaType value) {
        this.sposobPobrania = value;
    }

    public Integer getKwotaPobrania() {
        return kwotaPobrania;
    }

    /**
     * No range check is made, so negative values are stored and marshalled as given.
     */
    public void setKwotaPobrania(Integer value) {
        this.kwotaPobrania = value;
    }

    public String getNrb() {
        return nrb;
    }

    public void setNrb(String value) {
        this.nrb = value;
    }

    public String getTytulem() {
        return tytulem;
    }

    public void setTytulem(String value) {
        this.tytulem = value;
    }

}
