package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for valdadorExportBankAccountsAddress_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportBankAccountsAddress_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR004/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="accounts" type="{http://oracle.e1.bssv.J55DR004/}valdadorExportBankAccountsAccount_voOutput" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="addressNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportBankAccountsAddress_voOutput", propOrder = {
        "accounts",
        "addressNumber"
})
public class ValdadorExportBankAccountsAddressVoOutput
        extends ValueObject {

    // nillable lets a null entry be written as an xsi:nil element instead of being skipped, so
    // accounts keep their positions.
    @XmlElement(nillable = true)
    protected List<ValdadorExportBankAccountsAccountVoOutput> accounts;
    // Integer rather than int because the element is optional. A null here means addressNumber was
    // absent, which is distinct from an address number of 0.
    protected Integer addressNumber;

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
     * {@link ValdadorExportBankAccountsAccountVoOutput }
     * 
     * 
     */
    public List<ValdadorExportBankAccountsAccountVoOutput> getAccounts() {
        // The list is created lazily, so callers always get a list. An address with no accounts
        // elements yields an empty list rather than null.
        if (accounts == null) {
            accounts = new ArrayList<ValdadorExportBankAccountsAccountVoOutput>();
        }
        return this.accounts;
    }

    /**
     * Gets the value of the addressNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAddressNumber() {
        return addressNumber;
    }

    /**
     * Sets the value of the addressNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAddressNumber(Integer value) {
        this.addressNumber = value;
    }

}
