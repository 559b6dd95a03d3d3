/*
 * Holds a numer String and a DokumentTowarzyszacyRodzajEnum value as one JAXB-bound XML type, read
 * and written straight through its two fields.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dokumentyTowarzyszaceType")
public class DokumentyTowarzyszaceType {

    /**
     * With field access JAXB binds this field itself, not the getter, and leaves it out of the XML
     * when it is null.
     */
    protected String numer;
    protected DokumentTowarzyszacyRodzajEnum rodzaj;
    public String getNumer() {
        return numer;
    }

    public void setNumer(String value) {
        this.numer = value;
    }

    public DokumentTowarzyszacyRodzajEnum getRodzaj() {
        return rodzaj;
    }

    public void setRodzaj(DokumentTowarzyszacyRodzajEnum value) {
        this.rodzaj = value;
    }

}
