package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of VoucherEntryVoOutput. XmlSeeAlso registers that subclass so JAXB knows it whenever this
 * type is bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = {"e1Messages", "responseStatus"})
@XmlSeeAlso( {
    VoucherEntryVoOutput.class
})
public class E1XeltoMessages
    extends ValueObject
{

    // Nillable, so the XML may carry explicit nil entries and items of this list can be null.
    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    // Primitive int, so a missing status reads as 0.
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
        // Created on first access, so this getter never returns null. Callers add items through
        // the returned list because there is no setter.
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
