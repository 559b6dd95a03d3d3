/*
 * Base for fourteen registered-item types: it extends PrzesylkaType with an AdresType and four
 * strings, and each subclass adds its own fields. It has no logic of its own; the getters and
 * setters only read and write the protected fields, which JAXB also accesses directly.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaRejestrowanaType")
@XmlSeeAlso({
    // Listing these subclasses in XmlSeeAlso lets a JAXB context created from this class alone
    // also bind them, so an xsi:type naming one of them unmarshals to that subclass; a subclass
    // left off this list is unknown to such a context.
    ListWartosciowyKrajowyType.class,
    PaczkaPocztowaType.class,
    PaczkaZagranicznaType.class,
    Pocztex2021Type.class,
    PrzesylkaEZwrotPaczkaType.class,
    PrzesylkaEZwrotPocztex2021Type.class,
    PrzesylkaEZwrotPocztexType.class,
    PrzesylkaFirmowaPoleconaType.class,
    PrzesylkaNaWarunkachSzczegolnychType.class,
    PrzesylkaNierejestrowanaZNumeremType.class,
    PrzesylkaPobraniowaType.class,
    PrzesylkaPoleconaKrajowaType.class,
    PrzesylkaPoleconaZagranicznaType.class,
    PrzesylkaZadeklarowanaWartoscZagranicznaType.class
})
public class PrzesylkaRejestrowanaType extends PrzesylkaType {

    // Inherited by every subclass above, so code can read the address of any of them through this
    // type without a cast.
    protected AdresType adres;
    protected String numerNadania;
    protected String sygnatura;
    protected String terminSprawy;
    protected String rodzaj;
    public AdresType getAdres() {
        return adres;
    }

    public void setAdres(AdresType value) {
        this.adres = value;
    }

    public String getNumerNadania() {
        return numerNadania;
    }

    public void setNumerNadania(String value) {
        this.numerNadania = value;
    }

    public String getSygnatura() {
        return sygnatura;
    }

    public void setSygnatura(String value) {
        this.sygnatura = value;
    }

    public String getTerminSprawy() {
        return terminSprawy;
    }

    public void setTerminSprawy(String value) {
        this.terminSprawy = value;
    }

    public String getRodzaj() {
        return rodzaj;
    }

    public void setRodzaj(String value) {
        this.rodzaj = value;
    }

}
