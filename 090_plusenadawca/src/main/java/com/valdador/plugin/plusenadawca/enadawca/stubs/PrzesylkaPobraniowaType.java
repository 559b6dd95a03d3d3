/*
 * Binds the XML type przesylkaPobraniowaType: it extends PrzesylkaRejestrowanaType with one
 * pobranie child element and several XML attributes, all read and written directly through the
 * fields. Optional attributes are held as Boolean or Integer wrappers, so an attribute missing
 * from the XML stays null. The accessors for posteRestante, ostroznie and iloscPotwierdzenOdbioru
 * turn null into false or 0, while getMasa returns the wrapper unchanged.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaPobraniowaType", propOrder = {
    "pobranie"
})
public class PrzesylkaPobraniowaType
    extends PrzesylkaRejestrowanaType
{

    protected PobranieType pobranie;
    @XmlAttribute(name = "posteRestante")
    protected Boolean posteRestante;
    @XmlAttribute(name = "iloscPotwierdzenOdbioru")
    protected Integer iloscPotwierdzenOdbioru;
    // Declared required, yet setKategoria accepts null and nothing in this class checks it, and
    // the same holds for gabaryt.
    @XmlAttribute(name = "kategoria", required = true)
    protected KategoriaType kategoria;
    @XmlAttribute(name = "gabaryt", required = true)
    protected GabarytType gabaryt;
    @XmlAttribute(name = "ostroznie")
    protected Boolean ostroznie;
    // A primitive int cannot record absence: an unset wartosc stays 0 and is marshalled as 0.
    @XmlAttribute(name = "wartosc", required = true)
    protected int wartosc;
    @XmlAttribute(name = "masa")
    protected Integer masa;

    public PobranieType getPobranie() {
        return pobranie;
    }

    public void setPobranie(PobranieType value) {
        this.pobranie = value;
    }

    public boolean isPosteRestante() {
        // A missing attribute reads as false, so callers cannot tell an absent attribute from an
        // explicit false.
        if (posteRestante == null) {
            return false;
        } else {
            return posteRestante;
        }
    }

    public void setPosteRestante(Boolean value) {
        this.posteRestante = value;
    }

    public int getIloscPotwierdzenOdbioru() {
        // A missing attribute reads as 0, the same value as an explicit count of zero.
        if (iloscPotwierdzenOdbioru == null) {
            return  0;
        } else {
            return iloscPotwierdzenOdbioru;
        }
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

    public boolean isOstroznie() {
        if (ostroznie == null) {
            return false;
        } else {
            return ostroznie;
        }
    }

    public void setOstroznie(Boolean value) {
        this.ostroznie = value;
    }

    public int getWartosc() {
        return wartosc;
    }

    public void setWartosc(int value) {
        this.wartosc = value;
    }

    // Unlike the other optional attributes, getMasa returns null when the attribute is missing, so
    // callers must check before unboxing.
    public Integer getMasa() {
        return masa;
    }

    public void setMasa(Integer value) {
        this.masa = value;
    }

}
