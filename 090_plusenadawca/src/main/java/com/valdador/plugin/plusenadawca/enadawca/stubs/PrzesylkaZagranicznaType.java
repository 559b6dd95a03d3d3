/*
 * Sits under PrzesylkaNieRejestrowanaType, not PrzesylkaRejestrowanaType, so it inherits ilosc and
 * the PrzesylkaType fields but not the address and numbering strings of registered items. It
 * therefore declares its own adres, a second AdresType named nadawca, and a nested
 * DeklaracjaCelna2Type. All fields are plain JAXB-mapped values with no logic, and null fields are
 * omitted on marshal.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaZagranicznaType")
public class PrzesylkaZagranicznaType extends PrzesylkaNieRejestrowanaType {

    protected Boolean posteRestante;
    protected KategoriaType kategoria;
    protected Integer masa;
    protected Boolean ekspres;
    protected String kraj;
    protected String zawartosc;
    /**
     * A field of this class only: it is unrelated to adres in PrzesylkaRejestrowanaType, because
     * the two classes are on different branches below PrzesylkaType.
     */
    protected AdresType adres;
    /**
     * The same AdresType as adres; the field an object is stored in decides which element it is
     * written as.
     */
    protected AdresType nadawca;
    protected DeklaracjaCelna2Type deklaracjaCelna2;
    public Boolean getPosteRestante() {
        return posteRestante;
    }

    public void setPosteRestante(Boolean value) {
        this.posteRestante = value;
    }

    public KategoriaType getKategoria() {
        return kategoria;
    }

    public void setKategoria(KategoriaType value) {
        this.kategoria = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

    public Boolean getEkspres() {
        return ekspres;
    }

    public void setEkspres(Boolean value) {
        this.ekspres = value;
    }

    public String getKraj() {
        return kraj;
    }

    public void setKraj(String value) {
        this.kraj = value;
    }

    public String getZawartosc() {
        return zawartosc;
    }

    public void setZawartosc(String value) {
        this.zawartosc = value;
    }

    public AdresType getAdres() {
        return adres;
    }

    public void setAdres(AdresType value) {
        this.adres = value;
    }

    public AdresType getNadawca() {
        return nadawca;
    }

    public void setNadawca(AdresType value) {
        this.nadawca = value;
    }

    public DeklaracjaCelna2Type getDeklaracjaCelna2() {
        return deklaracjaCelna2;
    }

    public void setDeklaracjaCelna2(DeklaracjaCelna2Type value) {
        this.deklaracjaCelna2 = value;
    }

}
