/*
 * Extends PrzesylkaRejestrowanaType with ten JAXB-bound fields, among them nested ZwrotType,
 * DeklaracjaCelna2Type and SposobDoreczeniaType objects. The getters and setters only read and
 * replace field values, so nested objects are shared by reference and any null field is left out
 * when marshalling.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paczkaZagranicznaType")
public class PaczkaZagranicznaType extends PrzesylkaRejestrowanaType {

    protected Boolean posteRestante;
    /**
     * A boxed Integer, so an unset value stays null instead of defaulting to 0.
     */
    protected Integer masa;
    protected Integer wartosc;
    /**
     * Only EKONOMICZNA or PRIORYTETOWA fit this field in the XML.
     */
    protected KategoriaType kategoria;
    protected Integer iloscPotwierdzenOdbioru;
    /**
     * A Boolean flag that is null when absent from the XML.
     */
    protected Boolean utrudnionaManipulacja;
    /**
     * A free-form String with no check on content or length.
     */
    protected String sposobNadaniaInterconnect;
    protected ZwrotType zwrot;
    /**
     * The nested DeklaracjaCelna2Type marshals as a child element of this type.
     */
    protected DeklaracjaCelna2Type deklaracjaCelna2;
    protected SposobDoreczeniaType sposobDoreczenia;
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

    public Integer getWartosc() {
        return wartosc;
    }

    public void setWartosc(Integer value) {
        this.wartosc = value;
    }

    public KategoriaType getKategoria() {
        return kategoria;
    }

    public void setKategoria(KategoriaType value) {
        this.kategoria = value;
    }

    public Integer getIloscPotwierdzenOdbioru() {
        return iloscPotwierdzenOdbioru;
    }

    public void setIloscPotwierdzenOdbioru(Integer value) {
        this.iloscPotwierdzenOdbioru = value;
    }

    public Boolean getUtrudnionaManipulacja() {
        return utrudnionaManipulacja;
    }

    public void setUtrudnionaManipulacja(Boolean value) {
        this.utrudnionaManipulacja = value;
    }

    public String getSposobNadaniaInterconnect() {
        return sposobNadaniaInterconnect;
    }

    public void setSposobNadaniaInterconnect(String value) {
        this.sposobNadaniaInterconnect = value;
    }

    public ZwrotType getZwrot() {
        return zwrot;
    }

    /**
     * Keeps the reference passed in, so changing that ZwrotType object later changes what is
     * marshalled.
     */
    public void setZwrot(ZwrotType value) {
        this.zwrot = value;
    }

    public DeklaracjaCelna2Type getDeklaracjaCelna2() {
        return deklaracjaCelna2;
    }

    public void setDeklaracjaCelna2(DeklaracjaCelna2Type value) {
        this.deklaracjaCelna2 = value;
    }

    public SposobDoreczeniaType getSposobDoreczenia() {
        return sposobDoreczenia;
    }

    /**
     * Passing null removes the element from the next marshalling.
     */
    public void setSposobDoreczenia(SposobDoreczeniaType value) {
        this.sposobDoreczenia = value;
    }

}
