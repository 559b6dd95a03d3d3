package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for valdadorExportAccounts_voInput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportAccounts_voInput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR002/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="costCenter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
@XmlType(name = "valdadorExportAccounts_voInput", propOrder = {
    "costCenter",
    "updateDateFrom"
})
public class ValdadorExportAccountsVoInput
    extends ValueObject
{

    // Field access means JAXB reads and writes these fields directly, not through the getters and
    // setters. Both fields are optional and are left out of the XML while null.
    protected String costCenter;
    // The dateTime schema type makes the value go out in xsd:dateTime form. That form includes the
    // time of day and any time zone set on the calendar, not just a date.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar updateDateFrom;

    /**
     * Gets the value of the costCenter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCostCenter() {
        return costCenter;
    }

    /**
     * Sets the value of the costCenter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCostCenter(String value) {
        this.costCenter = value;
    }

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
