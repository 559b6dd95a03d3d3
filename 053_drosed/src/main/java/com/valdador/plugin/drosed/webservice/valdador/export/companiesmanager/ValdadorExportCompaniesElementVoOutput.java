package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for valdadorExportCompaniesElement_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportCompaniesElement_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR003/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="APFiscalYearBeginsDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="APperiodNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="company" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportCompaniesElement_voOutput", propOrder = {
    "apFiscalYearBeginsDate",
    "aPperiodNumber",
    "company"
})
public class ValdadorExportCompaniesElementVoOutput
    extends ValueObject
{

    // The XML names start with uppercase letters and the fields do not, so these explicit names
    // keep the mapping. propOrder lists field names, not element names.
    @XmlElement(name = "APFiscalYearBeginsDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar apFiscalYearBeginsDate;
    // Boxed because the element is optional: a missing period number stays null rather than 0.
    // Callers that unbox it must check for null first.
    @XmlElement(name = "APperiodNumber")
    protected Integer aPperiodNumber;
    // Optional as well, so company may be null.
    protected String company;

    /**
     * Gets the value of the apFiscalYearBeginsDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getAPFiscalYearBeginsDate() {
        // The zone offset may be absent in the XML. In that case toGregorianCalendar falls back to
        // the default time zone.
        return apFiscalYearBeginsDate;
    }

    /**
     * Sets the value of the apFiscalYearBeginsDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setAPFiscalYearBeginsDate(XMLGregorianCalendar value) {
        this.apFiscalYearBeginsDate = value;
    }

    /**
     * Gets the value of the aPperiodNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAPperiodNumber() {
        return aPperiodNumber;
    }

    /**
     * Sets the value of the aPperiodNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAPperiodNumber(Integer value) {
        this.aPperiodNumber = value;
    }

    /**
     * Gets the value of the company property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompany() {
        return company;
    }

    /**
     * Sets the value of the company property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompany(String value) {
        this.company = value;
    }

}
