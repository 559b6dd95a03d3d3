/*
 * Root of the shipment hierarchy: it holds five strings and a planned date that every subclass
 * inherits. Through XmlSeeAlso it names seven direct subclasses so that JAXB can resolve them from
 * this type; two of those are extended further. Because the fields are inherited, setting guid or
 * opis on any subclass instance sets the same field seen through this type.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaType")
@XmlSeeAlso({
    // Only direct subclasses are listed here; deeper ones are reached through the XmlSeeAlso lists
    // of PrzesylkaRejestrowanaType and PrzesylkaNieRejestrowanaType.
    MarketingowaZAdresemType.class,
    PrzesylkaNieRejestrowanaType.class,
    PrzesylkaRejestrowanaType.class,
    SubPocztex2021Type.class,
    SubPrzesylkaBiznesowaPlusType.class,
    SubPrzesylkaPaletowaType.class,
    SubUslugaKurierskaType.class
})
public class PrzesylkaType {

    protected String guid;
    protected String mpk;
    protected String pakietGuid;
    protected String opakowanieGuid;
    protected String opis;
    // An XMLGregorianCalendar keeps only the date or time fields that were set, so JAXB writes
    // back just those; instances are usually built with javax.xml.datatype.DatatypeFactory.
    protected XMLGregorianCalendar planowanaDataNadania;
    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public String getMpk() {
        return mpk;
    }

    public void setMpk(String value) {
        this.mpk = value;
    }

    public String getPakietGuid() {
        return pakietGuid;
    }

    public void setPakietGuid(String value) {
        this.pakietGuid = value;
    }

    public String getOpakowanieGuid() {
        return opakowanieGuid;
    }

    public void setOpakowanieGuid(String value) {
        this.opakowanieGuid = value;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String value) {
        this.opis = value;
    }

    public XMLGregorianCalendar getPlanowanaDataNadania() {
        return planowanaDataNadania;
    }

    public void setPlanowanaDataNadania(XMLGregorianCalendar value) {
        this.planowanaDataNadania = value;
    }

}
