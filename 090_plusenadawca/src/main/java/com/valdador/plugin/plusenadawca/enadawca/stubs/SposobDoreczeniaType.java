/*
 * JAXB holder for the two strings of the sposobDoreczeniaType XML type; the accessors only pass
 * values through, and nothing here ties the value of kod to that of identyfikatorPunktuOdbioru or
 * requires both to be set.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sposobDoreczeniaType")
public class SposobDoreczeniaType {

    protected String kod;
    protected String identyfikatorPunktuOdbioru;
    public String getKod() {
        return kod;
    }

    public void setKod(String value) {
        this.kod = value;
    }

    public String getIdentyfikatorPunktuOdbioru() {
        return identyfikatorPunktuOdbioru;
    }

    public void setIdentyfikatorPunktuOdbioru(String value) {
        this.identyfikatorPunktuOdbioru = value;
    }

}
