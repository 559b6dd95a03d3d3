package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for valdadorExportAccounts_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportAccounts_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR002/}e1XeltoMessages">
 *       &lt;sequence>
 *         &lt;element name="accounts" type="{http://oracle.e1.bssv.J55DR002/}valdadorExportAccountsElement_voOutput" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAccounts_voOutput", propOrder = {
    "accounts"
})
public class ValdadorExportAccountsVoOutput
    extends E1XeltoMessages
{

    // Because of nillable, a null entry in the list is written as an element marked xsi:nil
    // instead of being dropped, so list positions are kept.
    @XmlElement(nillable = true)
    protected List<ValdadorExportAccountsElementVoOutput> accounts;

    /**
     * Gets the value of the accounts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the accounts property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAccounts().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValdadorExportAccountsElementVoOutput }
     * 
     * 
     */
    public List<ValdadorExportAccountsElementVoOutput> getAccounts() {
        // The list is created on first use, so callers never get null, even when the response had
        // no accounts element. The same live list is returned each time, and what is added to it
        // is marshalled.
        if (accounts == null) {
            accounts = new ArrayList<ValdadorExportAccountsElementVoOutput>();
        }
        return this.accounts;
    }

}
