/*
 * JAXB-bound description of an additional activity, with fields written in the propOrder sequence.
 * Every field is boxed or an object, so any of them can be null when the XML omits it. validFrom
 * and validTo are bound to the XML date schema type, so they carry a day without a time of day.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "additionalActivityType", propOrder = {
    "idActivity",
    "name",
    "description",
    "critical",
    "order",
    "validFrom",
    "validTo"
})
public class AdditionalActivityType {

    protected Integer idActivity;
    protected String name;
    protected String description;
    // Being a Boolean rather than boolean, this field can be null, and unboxing the result of
    // isCritical in a condition then throws NullPointerException.
    protected Boolean critical;
    protected Integer order;
    // The date schema type keeps only year, month, day and an optional zone when marshalled.
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar validFrom;
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar validTo;

    public Integer getIdActivity() {
        return idActivity;
    }

    public void setIdActivity(Integer value) {
        this.idActivity = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    // Returns the boxed value as stored, so the result may be null when the element was absent.
    public Boolean isCritical() {
        return critical;
    }

    public void setCritical(Boolean value) {
        this.critical = value;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer value) {
        this.order = value;
    }

    public XMLGregorianCalendar getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(XMLGregorianCalendar value) {
        this.validFrom = value;
    }

    public XMLGregorianCalendar getValidTo() {
        return validTo;
    }

    public void setValidTo(XMLGregorianCalendar value) {
        this.validTo = value;
    }

}
