package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for e1XeltoMessages complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="e1XeltoMessages">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR004/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="e1Messages" type="{http://oracle.e1.bssv.J55DR004/}e1XeltoMessage" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="responseStatus" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = {
        "e1Messages",
        "responseStatus"
})
@XmlSeeAlso({
        // Registers the subclass with JAXB, so a ValdadorExportBankAccountsVoOutput can be bound
        // wherever this type is expected.
        ValdadorExportBankAccountsVoOutput.class
})
public class E1XeltoMessages
        extends ValueObject {

    // nillable lets a null list entry be written as an element with xsi:nil="true" rather than
    // being dropped, so entry positions survive a round trip.
    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    // This is a primitive int with no minOccurs="0", so it is always written and defaults to 0.
    protected int responseStatus;

    /**
     * Gets the value of the e1Messages property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the e1Messages property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getE1Messages().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link E1XeltoMessage }
     * 
     * 
     */
    public List<E1XeltoMessage> getE1Messages() {
        // The list is created lazily, so callers never get null. A response with no e1Messages
        // elements shows up as an empty list.
        if (e1Messages == null) {
            e1Messages = new ArrayList<E1XeltoMessage>();
        }
        return this.e1Messages;
    }

    /**
     * Gets the value of the responseStatus property.
     * 
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Sets the value of the responseStatus property.
     * 
     */
    public void setResponseStatus(int value) {
        this.responseStatus = value;
    }

}
