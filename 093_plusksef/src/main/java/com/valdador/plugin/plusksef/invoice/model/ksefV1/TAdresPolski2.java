/*
 * Maps a Polish address element of the invoice schema to Java. JAXB reads and writes the ten
 * String fields directly and writes them in the propOrder sequence, so the getters and setters
 * serve only the plugin's own code. No setter checks its value, and any field left null is left
 * out of the marshalled XML.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A Polish address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TAdresPolski", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/", propOrder = {"kodKraju", "wojewodztwo", "powiat", "gmina", "ulica", "nrDomu", "nrLokalu", "miejscowosc", "kodPocztowy", "poczta"})
public class TAdresPolski2 {
    // The country code is kept as free text here, unlike the address abroad, which holds it as the
    // TKodKraju type. Nothing checks that it is a valid code.
    @XmlElement(name = "KodKraju", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String kodKraju;
    @XmlElement(name = "Wojewodztwo", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String wojewodztwo;
    @XmlElement(name = "Powiat", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String powiat;
    @XmlElement(name = "Gmina", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String gmina;
    @XmlElement(name = "Ulica", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String ulica;
    // House and flat numbers stay strings, so values such as "12A" or "3/5" pass through
    // unchanged. None of these fields has a trimming adapter, so whitespace around the text in the
    // XML is kept.
    @XmlElement(name = "NrDomu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String nrDomu;
    @XmlElement(name = "NrLokalu", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String nrLokalu;
    @XmlElement(name = "Miejscowosc", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String miejscowosc;
    // The postal code is plain text with no format check, so both "12-345" and "12345" are
    // accepted as they are.
    @XmlElement(name = "KodPocztowy", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String kodPocztowy;
    @XmlElement(name = "Poczta", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
    protected String poczta;

    public String getKodKraju() {
        return kodKraju;
    }

    // With field access, JAXB never calls these setters. Passing null here removes the element
    // from any later output.
    public void setKodKraju(String value) {
        this.kodKraju = value;
    }

    public String getWojewodztwo() {
        return wojewodztwo;
    }

    public void setWojewodztwo(String value) {
        this.wojewodztwo = value;
    }

    public String getPowiat() {
        return powiat;
    }

    public void setPowiat(String value) {
        this.powiat = value;
    }

    public String getGmina() {
        return gmina;
    }

    public void setGmina(String value) {
        this.gmina = value;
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

    public String getMiejscowosc() {
        return miejscowosc;
    }

    public void setMiejscowosc(String value) {
        this.miejscowosc = value;
    }

    public String getKodPocztowy() {
        return kodPocztowy;
    }

    public void setKodPocztowy(String value) {
        this.kodPocztowy = value;
    }

    public String getPoczta() {
        return poczta;
    }

    public void setPoczta(String value) {
        this.poczta = value;
    }
}
