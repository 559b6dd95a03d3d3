/*
 * JAXB binding for the deklaracjaCelna2Type schema type: two enum fields, two list fields and
 * seven String fields, all bound directly through FIELD access rather than through the accessors.
 * The setters and getters only serve Java code that builds or reads the object.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deklaracjaCelna2Type")
public class DeklaracjaCelna2Type {

    /**
     * Enum fields are marshalled as the constant name, for example CN23 for rodzaj; the String
     * fields are passed through with no format check.
     */
    protected DeklaracaCelnaRodzajEnum rodzaj;
    protected ZawartoscPrzesylkiZagranicznejEnum zawartoscPrzesylki;
    /**
     * List fields have no setter; getDokumentyTowarzyszace and getSzczegolyZawartosciPrzesylki
     * create them on first access, so callers add items to the returned lists and never see null.
     */
    protected List<DokumentyTowarzyszaceType> dokumentyTowarzyszace;
    protected String wyjasnienie;
    protected String oplatyPocztowe;
    protected String uwagi;
    protected String numerReferencyjnyImportera;
    protected String numerTelefonuImportera;
    protected String walutaKodISO;
    protected List<SzczegolyZawartosciPrzesylkiZagranicznejType> szczegolyZawartosciPrzesylki;
    protected String numerReferencyjnyCelny;
    public DeklaracaCelnaRodzajEnum getRodzaj() {
        return rodzaj;
    }

    public void setRodzaj(DeklaracaCelnaRodzajEnum value) {
        this.rodzaj = value;
    }

    public ZawartoscPrzesylkiZagranicznejEnum getZawartoscPrzesylki() {
        return zawartoscPrzesylki;
    }

    public void setZawartoscPrzesylki(ZawartoscPrzesylkiZagranicznejEnum value) {
        this.zawartoscPrzesylki = value;
    }

    /**
     * Returns the live list, so removing or clearing items through it changes what is marshalled.
     */
    public List<DokumentyTowarzyszaceType> getDokumentyTowarzyszace() {
        if (dokumentyTowarzyszace == null) {
            dokumentyTowarzyszace = new ArrayList<DokumentyTowarzyszaceType>();
        }
        return this.dokumentyTowarzyszace;
    }

    public String getWyjasnienie() {
        return wyjasnienie;
    }

    public void setWyjasnienie(String value) {
        this.wyjasnienie = value;
    }

    public String getOplatyPocztowe() {
        return oplatyPocztowe;
    }

    public void setOplatyPocztowe(String value) {
        this.oplatyPocztowe = value;
    }

    public String getUwagi() {
        return uwagi;
    }

    public void setUwagi(String value) {
        this.uwagi = value;
    }

    public String getNumerReferencyjnyImportera() {
        return numerReferencyjnyImportera;
    }

    public void setNumerReferencyjnyImportera(String value) {
        this.numerReferencyjnyImportera = value;
    }

    public String getNumerTelefonuImportera() {
        return numerTelefonuImportera;
    }

    public void setNumerTelefonuImportera(String value) {
        this.numerTelefonuImportera = value;
    }

    public String getWalutaKodISO() {
        return walutaKodISO;
    }

    public void setWalutaKodISO(String value) {
        this.walutaKodISO = value;
    }

    /**
     * An empty list marshals to no elements at all, the same as a list that was never touched.
     */
    public List<SzczegolyZawartosciPrzesylkiZagranicznejType> getSzczegolyZawartosciPrzesylki() {
        if (szczegolyZawartosciPrzesylki == null) {
            szczegolyZawartosciPrzesylki = new ArrayList<SzczegolyZawartosciPrzesylkiZagranicznejType>();
        }
        return this.szczegolyZawartosciPrzesylki;
    }

    public String getNumerReferencyjnyCelny() {
        return numerReferencyjnyCelny;
    }

    public void setNumerReferencyjnyCelny(String value) {
        this.numerReferencyjnyCelny = value;
    }

}
