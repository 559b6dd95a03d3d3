package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for valdadorExportAddressBook_voInput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportAddressBook_voInput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR005/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="updateDateFrom" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAddressBook_voInput", propOrder = {
    "updateDateFrom"
})
public class ValdadorExportAddressBookVoInput
    extends ValueObject
{

    // This is optional, and no updateDateFrom element is sent while it is null. The dateTime
    // schema type writes it in xsd:dateTime form, with the time of day and any time zone set on
    // the calendar.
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
