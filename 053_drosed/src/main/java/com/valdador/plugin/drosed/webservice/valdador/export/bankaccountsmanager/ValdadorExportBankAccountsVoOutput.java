package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for valdadorExportBankAccounts_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportBankAccounts_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR004/}e1XeltoMessages">
 *       &lt;sequence>
 *         &lt;element name="addresses" type="{http://oracle.e1.bssv.J55DR004/}valdadorExportBankAccountsAddress_voOutput" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportBankAccounts_voOutput", propOrder = {
        "addresses"
})
public class ValdadorExportBankAccountsVoOutput
        extends E1XeltoMessages
{

    // Extends e1XeltoMessages, so the inherited e1Messages and responseStatus are written before
    // addresses. nillable keeps null entries as xsi:nil elements.
    @XmlElement(nillable = true)
    protected List<ValdadorExportBankAccountsAddressVoOutput> addresses;

    /**
     * Gets the value of the addresses property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the addresses property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAddresses().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValdadorExportBankAccountsAddressVoOutput }
     * 
     * 
     */
    public List<ValdadorExportBankAccountsAddressVoOutput> getAddresses() {
        // The list is created lazily and is never null. A response with no addresses elements
        // gives an empty list, so check responseStatus and e1Messages to tell an empty result
        // apart from a failed call.
        if (addresses == null) {
            addresses = new ArrayList<ValdadorExportBankAccountsAddressVoOutput>();
        }
        return this.addresses;
    }

}
