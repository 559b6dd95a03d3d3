/*
 * Extends PrzesylkaRejestrowanaType with eight JAXB-bound fields: three Boolean flags, two
 * Integers, two enums and an EPOType. Values are stored and returned as given, and null ones are
 * left out of the XML.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaFirmowaPoleconaType")
public class PrzesylkaFirmowaPoleconaType extends PrzesylkaRejestrowanaType {

    protected Boolean miejscowa;
    protected Boolean obszarMiasto;
    /**
     * Takes GABARYT_A or GABARYT_B; other XML text has no constant to map to.
     */
    protected GabarytType gabaryt;
    protected ZasadySpecjalneEnum zasadySpecjalne;
    protected Integer iloscPotwierdzenOdbioru;
    /**
     * Integer rather than int, so an unset value is not sent as 0.
     */
    protected Integer masa;
    protected Boolean posteRestante;
    /**
     * Typed as the base EPOType, so either registered subtype can be set, and JAXB adds xsi:type
     * to tell them apart.
     */
    protected EPOType epo;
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

    public GabarytType getGabaryt() {
        return gabaryt;
    }

    public void setGabaryt(GabarytType value) {
        this.gabaryt = value;
    }

    public ZasadySpecjalneEnum getZasadySpecjalne() {
        return zasadySpecjalne;
    }

    public void setZasadySpecjalne(ZasadySpecjalneEnum value) {
        this.zasadySpecjalne = value;
    }

    public Integer getIloscPotwierdzenOdbioru() {
        return iloscPotwierdzenOdbioru;
    }

    public void setIloscPotwierdzenOdbioru(Integer value) {
        this.iloscPotwierdzenOdbioru = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

    public Boolean getPosteRestante() {
        return posteRestante;
    }

    public void setPosteRestante(Boolean value) {
        this.posteRestante = value;
    }

    public EPOType getEpo() {
        return epo;
    }

    /**
     * Stores the reference, so later edits to that EPOType instance are visible here.
     */
    public void setEpo(EPOType value) {
        this.epo = value;
    }

}
