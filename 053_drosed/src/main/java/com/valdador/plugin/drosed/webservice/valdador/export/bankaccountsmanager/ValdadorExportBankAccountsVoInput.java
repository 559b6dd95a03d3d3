package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for valdadorExportBankAccounts_voInput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportBankAccounts_voInput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR004/}valueObject">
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
@XmlType(name = "valdadorExportBankAccounts_voInput", propOrder = {
        "updateDateFrom"
})
public class ValdadorExportBankAccountsVoInput
        extends ValueObject {

    // Marshalled as xs:dateTime. The element is optional, so leaving the field null omits
    // updateDateFrom from the request. A time zone offset is written only if one is set on the
    // calendar.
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
        // The reference is stored as given, so later changes to the same calendar object are
        // reflected here.
        this.updateDateFrom = value;
    }

}
