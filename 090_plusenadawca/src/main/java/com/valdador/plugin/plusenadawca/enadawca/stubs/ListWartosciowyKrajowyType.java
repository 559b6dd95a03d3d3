/*
 * Extends PrzesylkaRejestrowanaType with ten optional fields bound by JAXB field access; inherited
 * fields are marshalled before these. Every field is a boxed type, an enum or a String, so null
 * leaves its element out, and the accessors store and return values with no checks.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listWartosciowyKrajowyType")
public class ListWartosciowyKrajowyType extends PrzesylkaRejestrowanaType {

    protected Boolean posteRestante;
    /**
     * Integer rather than int, so an unset value stays null and is left out instead of being
     * written as 0.
     */
    protected Integer wartosc;
    protected Integer iloscPotwierdzenOdbioru;
    /**
     * Holds a KategoriaType constant, written in the XML as EKONOMICZNA or PRIORYTETOWA.
     */
    protected KategoriaType kategoria;
    /**
     * Limited to FormatType S, M or L; other XML text has no constant to map to.
     */
    protected FormatType format;
    protected Integer masa;
    protected String numerWewnetrznyPrzesylki;
    protected Boolean egzemplarzBiblioteczny;
    protected Boolean dlaOciemnialych;
    protected String idLibraryForLegalDeposit;
    /**
     * Named get rather than is, which makes no difference to binding here, since JAXB reads the
     * fields directly.
     */
    public Boolean getPosteRestante() {
        return posteRestante;
    }

    public void setPosteRestante(Boolean value) {
        this.posteRestante = value;
    }

    public Integer getWartosc() {
        return wartosc;
    }

    public void setWartosc(Integer value) {
        this.wartosc = value;
    }

    public Integer getIloscPotwierdzenOdbioru() {
        return iloscPotwierdzenOdbioru;
    }

    public void setIloscPotwierdzenOdbioru(Integer value) {
        this.iloscPotwierdzenOdbioru = value;
    }

    public KategoriaType getKategoria() {
        return kategoria;
    }

    public void setKategoria(KategoriaType value) {
        this.kategoria = value;
    }

    public FormatType getFormat() {
        return format;
    }

    public void setFormat(FormatType value) {
        this.format = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

    public String getNumerWewnetrznyPrzesylki() {
        return numerWewnetrznyPrzesylki;
    }

    public void setNumerWewnetrznyPrzesylki(String value) {
        this.numerWewnetrznyPrzesylki = value;
    }

    public Boolean getEgzemplarzBiblioteczny() {
        return egzemplarzBiblioteczny;
    }

    public void setEgzemplarzBiblioteczny(Boolean value) {
        this.egzemplarzBiblioteczny = value;
    }

    public Boolean getDlaOciemnialych() {
        return dlaOciemnialych;
    }

    public void setDlaOciemnialych(Boolean value) {
        this.dlaOciemnialych = value;
    }

    public String getIdLibraryForLegalDeposit() {
        return idLibraryForLegalDeposit;
    }

    /**
     * No length or format check is made; the string is written exactly as set.
     */
    public void setIdLibraryForLegalDeposit(String value) {
        this.idLibraryForLegalDeposit = value;
    }

}
