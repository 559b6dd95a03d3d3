package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for valdadorExportBankAccountsAccount_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportBankAccountsAccount_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR004/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="bankAccountNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="bankRecordType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
@XmlType(name = "valdadorExportBankAccountsAccount_voOutput", propOrder = {
        "bankAccountNumber",
        "bankRecordType",
        "company"
})
public class ValdadorExportBankAccountsAccountVoOutput
        extends ValueObject {

    // All three are optional strings in the schema (minOccurs="0"), so each getter returns null
    // when that element was absent from the response. They are written in the order
    // bankAccountNumber, bankRecordType, company.
    protected String bankAccountNumber;
    protected String bankRecordType;
    protected String company;

    /**
     * Gets the value of the bankAccountNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBankAccountNumber() {
        // The account number is kept as the raw string received, and no format is checked here.
        return bankAccountNumber;
    }

    /**
     * Sets the value of the bankAccountNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBankAccountNumber(String value) {
        this.bankAccountNumber = value;
    }

    /**
     * Gets the value of the bankRecordType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBankRecordType() {
        return bankRecordType;
    }

    /**
     * Sets the value of the bankRecordType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBankRecordType(String value) {
        this.bankRecordType = value;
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
