/*
 * Binds the XML type przesylkaShortType: one repeatable czynnosciUpustowe element plus attributes
 * such as numerNadania, guid, dataNadania, razem, pobranie and status. The numeric attributes stay
 * as Integer, so a missing one reads as null.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "przesylkaShortType", propOrder = {
    "czynnosciUpustowe"
})
public class PrzesylkaShortType {

    // Each list entry is typed as xs:string in the schema, holding one CzynnoscUpustowaType value
    // per element.
    @XmlSchemaType(name = "string")
    protected List<CzynnoscUpustowaType> czynnosciUpustowe;
    @XmlAttribute(name = "numerNadania")
    protected String numerNadania;
    @XmlAttribute(name = "guid", required = true)
    protected String guid;
    // The date schema type limits dataNadania to a calendar date when it is written to XML.
    @XmlAttribute(name = "dataNadania")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataNadania;
    @XmlAttribute(name = "razem")
    protected Integer razem;
    @XmlAttribute(name = "pobranie")
    protected Integer pobranie;
    @XmlAttribute(name = "status")
    protected StatusType status;

    // There is no setter: the first call creates an empty list, and callers add or remove entries
    // on the returned live list.
    public List<CzynnoscUpustowaType> getCzynnosciUpustowe() {
        if (czynnosciUpustowe == null) {
            czynnosciUpustowe = new ArrayList<CzynnoscUpustowaType>();
        }
        return this.czynnosciUpustowe;
    }

    public String getNumerNadania() {
        return numerNadania;
    }

    public void setNumerNadania(String value) {
        this.numerNadania = value;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public XMLGregorianCalendar getDataNadania() {
        return dataNadania;
    }

    public void setDataNadania(XMLGregorianCalendar value) {
        this.dataNadania = value;
    }

    // Returns null when the razem attribute is missing; getPobranie behaves the same way.
    public Integer getRazem() {
        return razem;
    }

    public void setRazem(Integer value) {
        this.razem = value;
    }

    public Integer getPobranie() {
        return pobranie;
    }

    public void setPobranie(Integer value) {
        this.pobranie = value;
    }

    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType value) {
        this.status = value;
    }

}
