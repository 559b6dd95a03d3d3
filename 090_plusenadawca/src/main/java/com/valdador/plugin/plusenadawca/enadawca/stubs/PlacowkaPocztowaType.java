/*
 * A base JAXB type with eleven fields: nine Strings, a TypPlacowkiPocztowejEnum and a
 * FunkcjaPlacowkiPocztowejType. Three subclasses are registered through XmlSeeAlso, so an element
 * declared with this type can carry any of them. All accessors are plain field reads and writes
 * without validation.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "placowkaPocztowaType")
@XmlSeeAlso({
    // These subclasses join the JAXB context with this class, and a subclass instance held in a
    // field of this type is marshalled with xsi:type.
    PunktNadaniaType.class,
    PunktOdbioruType.class,
    UrzadWydaniaEPrzesylkiType.class
})
public class PlacowkaPocztowaType {

    protected TypPlacowkiPocztowejEnum typ;
    protected FunkcjaPlacowkiPocztowejType funkcja;
    protected String id;
    // Kept as a String; this class checks no format.
    protected String kodPocztowy;
    protected String miejscowosc;
    protected String nazwaWydruk;
    protected String nazwa;
    protected String ulica;
    // The number fields are Strings, so values with letters or slashes pass through unchanged.
    protected String numerDomu;
    protected String numerLokalu;
    protected String opis;
    public TypPlacowkiPocztowejEnum getTyp() {
        return typ;
    }

    public void setTyp(TypPlacowkiPocztowejEnum value) {
        this.typ = value;
    }

    public FunkcjaPlacowkiPocztowejType getFunkcja() {
        return funkcja;
    }

    public void setFunkcja(FunkcjaPlacowkiPocztowejType value) {
        this.funkcja = value;
    }

    // The id is a String with no uniqueness or format rule in this class.
    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getKodPocztowy() {
        return kodPocztowy;
    }

    public void setKodPocztowy(String value) {
        this.kodPocztowy = value;
    }

    public String getMiejscowosc() {
        return miejscowosc;
    }

    public void setMiejscowosc(String value) {
        this.miejscowosc = value;
    }

    public String getNazwaWydruk() {
        return nazwaWydruk;
    }

    public void setNazwaWydruk(String value) {
        this.nazwaWydruk = value;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String value) {
        this.nazwa = value;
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

    public String getOpis() {
        return opis;
    }

    // Each setter replaces the value without copying; in subclasses these inherited fields are
    // marshalled before the subclass's own.
    public void setOpis(String value) {
        this.opis = value;
    }

}
