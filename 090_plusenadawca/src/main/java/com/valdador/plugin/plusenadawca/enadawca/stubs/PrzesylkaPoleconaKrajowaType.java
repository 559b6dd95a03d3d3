/*
 * Carries the fields that the przesylkaPoleconaKrajowaType XML type adds to
 * PrzesylkaRejestrowanaType, which already holds the address and numbering strings. JAXB reads and
 * writes the fields directly because of FIELD access, so renaming a field changes the element name
 * it maps to. Every field is a wrapper or reference type, so an unset one stays null and is left
 * out on marshal instead of being written as false or zero.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaPoleconaKrajowaType")
public class PrzesylkaPoleconaKrajowaType extends PrzesylkaRejestrowanaType {

    /**
     * Takes one of the five ZasadySpecjalneEnum constants; JAXB writes it as the constant's exact
     * name, for example SADOWA_KARNA.
     */
    protected ZasadySpecjalneEnum zasadySpecjalne;
    /**
     * Boolean rather than boolean, so this flag and the ones below can be unset (null and
     * omitted), which is distinct from an explicit false.
     */
    protected Boolean posteRestante;
    protected Integer iloscPotwierdzenOdbioru;
    protected KategoriaType kategoria;
    protected FormatType format;
    protected GabarytType gabaryt;
    /**
     * An Integer, so only whole numbers can be carried; the setter stores any value, negative
     * included, without a range check.
     */
    protected Integer masa;
    protected Boolean egzemplarzBiblioteczny;
    protected Boolean dlaOciemnialych;
    protected Boolean miejscowa;
    protected Boolean obszarMiasto;
    protected EPOType epo;
    /**
     * Stored and written unchanged; nothing in this class checks its content or length.
     */
    protected String idLibraryForLegalDeposit;
    public ZasadySpecjalneEnum getZasadySpecjalne() {
        return zasadySpecjalne;
    }

    public void setZasadySpecjalne(ZasadySpecjalneEnum value) {
        this.zasadySpecjalne = value;
    }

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

    public FormatType getFormat() {
        return format;
    }

    public void setFormat(FormatType value) {
        this.format = value;
    }

    public GabarytType getGabaryt() {
        return gabaryt;
    }

    public void setGabaryt(GabarytType value) {
        this.gabaryt = value;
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

    public EPOType getEpo() {
        return epo;
    }

    public void setEpo(EPOType value) {
        this.epo = value;
    }

    public String getIdLibraryForLegalDeposit() {
        return idLibraryForLegalDeposit;
    }

    public void setIdLibraryForLegalDeposit(String value) {
        this.idLibraryForLegalDeposit = value;
    }

}
