/*
 * Binds one address of the FA (3) invoice schema for JAXB to the XML type TAdres in that schema's
 * namespace, while the Java class TAdres maps a type of the same name in the common-definitions
 * namespace. With FIELD access JAXB reads and writes the four fields directly, in the propOrder
 * sequence, and the getters and setters only pass values through for Java callers.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An address: country and up to two lines, with an optional GLN.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TAdres", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/", propOrder = {"kodKraju", "adresL1", "adresL2", "gln"})
public class TAdres3 {
    // A null field is left out of the marshalled XML, since none of these elements is marked
    // nillable.
    @XmlElement(name = "KodKraju", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
    protected TKodKraju kodKraju;
    @XmlElement(name = "AdresL1", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
    protected String adresL1;
    @XmlElement(name = "AdresL2", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
    protected String adresL2;
    @XmlElement(name = "GLN", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
    protected String gln;

    public TKodKraju getKodKraju() {
        return kodKraju;
    }

    public void setKodKraju(TKodKraju value) {
        this.kodKraju = value;
    }

    public String getAdresL1() {
        return adresL1;
    }

    public void setAdresL1(String value) {
        this.adresL1 = value;
    }

    public String getAdresL2() {
        return adresL2;
    }

    public void setAdresL2(String value) {
        this.adresL2 = value;
    }

    public String getGln() {
        return gln;
    }

    public void setGln(String value) {
        this.gln = value;
    }
}
