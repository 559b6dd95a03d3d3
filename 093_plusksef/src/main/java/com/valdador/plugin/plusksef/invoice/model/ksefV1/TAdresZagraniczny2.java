/*
 * Maps a foreign address element to Java. JAXB fills and reads the six fields directly and writes
 * them in the order KodKraju, KodPocztowy, Miejscowosc, Ulica, NrDomu, NrLokalu. The Java class
 * name differs from the XML type name TAdresZagraniczny, which the separate TAdresZagraniczny
 * class also uses but without this namespace.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An address abroad.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TAdresZagraniczny", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = {"kodKraju", "kodPocztowy", "miejscowosc", "ulica", "nrDomu", "nrLokalu"})
public class TAdresZagraniczny2 {
    // Unlike every other field in both address classes, the country is held as the TKodKraju type
    // rather than as text.
    @XmlElement(name = "KodKraju", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected TKodKraju kodKraju;
    // The postal code comes second here, straight after the country, while the domestic address
    // writes it near the end. The propOrder alone sets this position.
    @XmlElement(name = "KodPocztowy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String kodPocztowy;
    @XmlElement(name = "Miejscowosc", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String miejscowosc;
    @XmlElement(name = "Ulica", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String ulica;
    @XmlElement(name = "NrDomu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String nrDomu;
    @XmlElement(name = "NrLokalu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String nrLokalu;

    public TKodKraju getKodKraju() {
        return kodKraju;
    }

    // Null clears the country, and the KodKraju element is then left out when marshalling.
    public void setKodKraju(TKodKraju value) {
        this.kodKraju = value;
    }

    public String getKodPocztowy() {
        return kodPocztowy;
    }

    public void setKodPocztowy(String value) {
        this.kodPocztowy = value;
    }

    public String getMiejscowosc() {
        return miejscowosc;
    }

    public void setMiejscowosc(String value) {
        this.miejscowosc = value;
    }

    public String getUlica() {
        return ulica;
    }

    public void setUlica(String value) {
        this.ulica = value;
    }

    public String getNrDomu() {
        return nrDomu;
    }

    public void setNrDomu(String value) {
        this.nrDomu = value;
    }

    public String getNrLokalu() {
        return nrLokalu;
    }

    public void setNrLokalu(String value) {
        this.nrLokalu = value;
    }
}
