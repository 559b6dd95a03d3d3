package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for valdadorExportAccountsElement_voOutput complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAccountsElement_voOutput", propOrder = {
    "company",
    "costCenter",
    "description",
    "objectAccount",
    "subsidiary"
})
public class ValdadorExportAccountsElementVoOutput
    extends ValueObject
{

    // All fields are Strings left null when their element is missing, and there are no defaults.
    protected String company;
    protected String costCenter;
    protected String description;
    protected String objectAccount;
    // The XML element order is fixed by propOrder, so adding a field also means adding it there.
    protected String subsidiary;

    /**
     * Pobiera wartość właściwości company.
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
     * Ustawia wartość właściwości company.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompany(String value) {
        // Setters store the value as given: no trimming, length check or null check.
        this.company = value;
    }

    /**
     * Pobiera wartość właściwości costCenter.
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
     * Ustawia wartość właściwości costCenter.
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
     * Pobiera wartość właściwości description.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Ustawia wartość właściwości description.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Pobiera wartość właściwości objectAccount.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectAccount() {
        return objectAccount;
    }

    /**
     * Ustawia wartość właściwości objectAccount.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectAccount(String value) {
        this.objectAccount = value;
    }

    /**
     * Pobiera wartość właściwości subsidiary.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubsidiary() {
        return subsidiary;
    }

    /**
     * Ustawia wartość właściwości subsidiary.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubsidiary(String value) {
        this.subsidiary = value;
    }

}
