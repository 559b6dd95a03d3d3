/*
 * JAXB binding for the buforType schema type, holding Integer, String, XMLGregorianCalendar and
 * Boolean fields with plain accessors; FIELD access binds the fields directly, bypassing the
 * accessors.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "buforType")
public class BuforType {

    protected Integer idBufor;
    protected String opis;
    /**
     * XMLGregorianCalendar keeps the schema date value as written, including whether a timezone
     * was given, instead of converting it to a java.util type.
     */
    protected XMLGregorianCalendar dataNadania;
    protected Integer urzadNadania;
    protected Boolean active;
    protected Boolean aktualizujPlanowanaDateNadaniaPrzesylek;
    protected Integer idKarta;
    public Integer getIdBufor() {
        return idBufor;
    }

    public void setIdBufor(Integer value) {
        this.idBufor = value;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String value) {
        this.opis = value;
    }

    public XMLGregorianCalendar getDataNadania() {
        return dataNadania;
    }

    public void setDataNadania(XMLGregorianCalendar value) {
        this.dataNadania = value;
    }

    public Integer getUrzadNadania() {
        return urzadNadania;
    }

    public void setUrzadNadania(Integer value) {
        this.urzadNadania = value;
    }

    /**
     * Boolean and Integer fields are wrappers, so an absent element gives null and unboxing it, as
     * in if (isActive()), throws NullPointerException.
     */
    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean value) {
        this.active = value;
    }

    public Boolean getAktualizujPlanowanaDateNadaniaPrzesylek() {
        return aktualizujPlanowanaDateNadaniaPrzesylek;
    }

    public void setAktualizujPlanowanaDateNadaniaPrzesylek(Boolean value) {
        this.aktualizujPlanowanaDateNadaniaPrzesylek = value;
    }

    public Integer getIdKarta() {
        return idKarta;
    }

    public void setIdKarta(Integer value) {
        this.idKarta = value;
    }

}
