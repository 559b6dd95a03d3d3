package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for valdadorExportAddressBook_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valdadorExportAddressBook_voOutput">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR005/}e1XeltoMessages">
 *       &lt;sequence>
 *         &lt;element name="addresses" type="{http://oracle.e1.bssv.J55DR005/}valdadorExportAddressBookAddress_voOutput" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportAddressBook_voOutput", propOrder = {
    "addresses"
})
public class ValdadorExportAddressBookVoOutput
    extends E1XeltoMessages
{

    // Null entries are written as nil elements instead of being dropped, and nil elements are read
    // back as null entries, so the list may hold nulls.
    @XmlElement(nillable = true)
    protected List<ValdadorExportAddressBookAddressVoOutput> addresses;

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
     * {@link ValdadorExportAddressBookAddressVoOutput }
     * 
     * 
     */
    public List<ValdadorExportAddressBookAddressVoOutput> getAddresses() {
        // This never returns null, because a missing addresses element gives an empty list created
        // here. The list is live and has no setter, so changes made to it are what gets
        // marshalled.
        if (addresses == null) {
            addresses = new ArrayList<ValdadorExportAddressBookAddressVoOutput>();
        }
        return this.addresses;
    }

}
