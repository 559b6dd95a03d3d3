/*
 * Maps one key and value pair to Java. JAXB fills the three fields directly and writes them in the
 * order row number, key, value.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A free key and value pair of additional information, optionally for one invoice line.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TKluczWartosc", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = {"nrWiersza", "klucz", "wartosc"})
public class TKluczWartosc {
    // BigInteger holds any integer the XML carries without overflow. A null leaves NrWiersza out
    // of the output.
    @XmlElement(name = "NrWiersza", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected BigInteger nrWiersza;
    // Key and value are plain strings with no length or content check. An empty string is written
    // as an empty element, whereas null omits the element.
    @XmlElement(name = "Klucz", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String klucz;
    @XmlElement(name = "Wartosc", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String wartosc;

    public BigInteger getNrWiersza() {
        return nrWiersza;
    }

    public void setNrWiersza(BigInteger value) {
        this.nrWiersza = value;
    }

    public String getKlucz() {
        return klucz;
    }

    public void setKlucz(String value) {
        this.klucz = value;
    }

    public String getWartosc() {
        return wartosc;
    }

    public void setWartosc(String value) {
        this.wartosc = value;
    }
}
