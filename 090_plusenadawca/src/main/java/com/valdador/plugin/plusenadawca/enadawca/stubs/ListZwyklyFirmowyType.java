/*
 * Extends PrzesylkaNieRejestrowanaType with an AdresType, a GabarytType, a KategoriaType, an
 * Integer and three Boolean flags, all bound through fields and written after the inherited ones.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listZwyklyFirmowyType")
public class ListZwyklyFirmowyType extends PrzesylkaNieRejestrowanaType {

    /**
     * The nested AdresType marshals as a child element, and leaving it null omits that element
     * entirely.
     */
    protected AdresType adres;
    protected Boolean posteRestante;
    protected Integer masa;
    /**
     * GabarytType allows only GABARYT_A or GABARYT_B in the XML.
     */
    protected GabarytType gabaryt;
    protected KategoriaType kategoria;
    /**
     * Each Boolean here is nullable, so false and unset differ: false is written, null is not.
     */
    protected Boolean miejscowa;
    protected Boolean obszarMiasto;
    public AdresType getAdres() {
        return adres;
    }

    public void setAdres(AdresType value) {
        this.adres = value;
    }

    public Boolean getPosteRestante() {
        return posteRestante;
    }

    public void setPosteRestante(Boolean value) {
        this.posteRestante = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

    public GabarytType getGabaryt() {
        return gabaryt;
    }

    public void setGabaryt(GabarytType value) {
        this.gabaryt = value;
    }

    public KategoriaType getKategoria() {
        return kategoria;
    }

    public void setKategoria(KategoriaType value) {
        this.kategoria = value;
    }

    public Boolean getMiejscowa() {
        return miejscowa;
    }

    public void setMiejscowa(Boolean value) {
        this.miejscowa = value;
    }

    public Boolean getObszarMiasto() {
        return obszarMiasto;
    }

    public void setObszarMiasto(Boolean value) {
        this.obszarMiasto = value;
    }

}
