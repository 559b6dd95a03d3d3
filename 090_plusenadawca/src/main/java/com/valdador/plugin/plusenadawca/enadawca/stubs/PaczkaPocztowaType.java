/*
 * Extends PrzesylkaRejestrowanaType with twelve JAXB-bound fields: boxed numbers and flags, enums,
 * and the nested epo and ubezpieczenie objects. The accessors do no validation, so values reach
 * the XML exactly as set and null fields are left out. The epo field can hold either EPOType
 * subtype listed on EPOType.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paczkaPocztowaType")
public class PaczkaPocztowaType extends PrzesylkaRejestrowanaType {

    protected Boolean posteRestante;
    /**
     * A boxed Integer; a null count is left out rather than sent as 0.
     */
    protected Integer iloscPotwierdzenOdbioru;
    protected KategoriaType kategoria;
    /**
     * GabarytType limits the XML value to GABARYT_A or GABARYT_B.
     */
    protected GabarytType gabaryt;
    protected Integer wartosc;
    protected Integer masa;
    protected Boolean egzemplarzBiblioteczny;
    protected Boolean dlaOciemnialych;
    /**
     * Declared as the base EPOType; an EPOExtendedType set here is marshalled with xsi:type so the
     * reader can rebuild the subtype.
     */
    protected EPOType epo;
    /**
     * A ZasadySpecjalneEnum constant, or null to leave the element out.
     */
    protected ZasadySpecjalneEnum zasadySpecjalne;
    /**
     * The nested UbezpieczenieType is written as a child element; the setter stores the instance
     * itself, so later changes to it show in the output.
     */
    protected UbezpieczenieType ubezpieczenie;
    protected String idLibraryForLegalDeposit;
    public Boolean getPosteRestante() {
        return posteRestante;
    }

    public void setPosteRestante(Boolean value) {
        this.posteRestante = value;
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

    public GabarytType getGabaryt() {
        return gabaryt;
    }

    public void setGabaryt(GabarytType value) {
        this.gabaryt = value;
    }

    public Integer getWartosc() {
        return wartosc;
    }

    public void setWartosc(Integer value) {
        this.wartosc = value;
    }

    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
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

    public EPOType getEpo() {
        return epo;
    }

    /**
     * Stores the reference given; a plain EPOType has no fields and marshals as an empty element.
     */
    public void setEpo(EPOType value) {
        this.epo = value;
    }

    public ZasadySpecjalneEnum getZasadySpecjalne() {
        return zasadySpecjalne;
    }

    public void setZasadySpecjalne(ZasadySpecjalneEnum value) {
        this.zasadySpecjalne = value;
    }

    public UbezpieczenieType getUbezpieczenie() {
        return ubezpieczenie;
    }

    public void setUbezpieczenie(UbezpieczenieType value) {
        this.ubezpieczenie = value;
    }

    public String getIdLibraryForLegalDeposit() {
        return idLibraryForLegalDeposit;
    }

    public void setIdLibraryForLegalDeposit(String value) {
        this.idLibraryForLegalDeposit = value;
    }

}
