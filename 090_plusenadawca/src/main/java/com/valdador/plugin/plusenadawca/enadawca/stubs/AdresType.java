/*
 * JAXB binding for the adresType schema type: thirteen String fields, each with a plain getter and
 * setter. FIELD access binds the protected fields themselves, so JAXB bypasses the accessors and
 * any logic added to a setter would not run during unmarshalling.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "adresType")
public class AdresType {

    protected String nazwa;
    protected String nazwa2;
    protected String ulica;
    protected String numerDomu;
    protected String numerLokalu;
    protected String miejscowosc;
    protected String kodPocztowy;
    protected String telefon;
    protected String email;
    protected String mobile;
    protected String osobaKontaktowa;
    protected String kraj;
    protected String nip;
    /**
     * Accessors neither check nor trim values; an element absent from the XML leaves its field
     * null, and the getter returns that null.
     */
    public String getNazwa() {
        return nazwa;
    }

    /**
     * Setting null makes the element absent when the object is marshalled.
     */
    public void setNazwa(String value) {
        this.nazwa = value;
    }

    public String getNazwa2() {
        return nazwa2;
    }

    public void setNazwa2(String value) {
        this.nazwa2 = value;
    }

    public String getUlica() {
        return ulica;
    }

    public void setUlica(String value) {
        this.ulica = value;
    }

    public String getNumerDomu() {
        return numerDomu;
    }

    public void setNumerDomu(String value) {
        this.numerDomu = value;
    }

    public String getNumerLokalu() {
        return numerLokalu;
    }

    public void setNumerLokalu(String value) {
        this.numerLokalu = value;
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

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String value) {
        this.telefon = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String value) {
        this.mobile = value;
    }

    public String getOsobaKontaktowa() {
        return osobaKontaktowa;
    }

    public void setOsobaKontaktowa(String value) {
        this.osobaKontaktowa = value;
    }

    public String getKraj() {
        return kraj;
    }

    public void setKraj(String value) {
        this.kraj = value;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String value) {
        this.nip = value;
    }

}
