package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Request body. It holds only the lower bound of the update date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAPInvoices_voInput", propOrder = {
    "updateDateFrom"
})
public class ValdadorExportAPInvoicesVoInput
    extends ValueObject
{

    // Sent as xsd:dateTime. A null value leaves the element out, so the request then carries no
    // start date.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar updateDateFrom;

    /**
     * Gets the value of the updateDateFrom property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getUpdateDateFrom() {
        return updateDateFrom;
    }

    /**
     * Sets the value of the updateDateFrom property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setUpdateDateFrom(XMLGregorianCalendar value) {
        this.updateDateFrom = value;
    }

}
