package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list plus status, shared by responses. XmlSeeAlso lets JAXB bind the
 * ValdadorExportAPInvoicesVoOutput subclass when only this type is known.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = {
    "e1Messages",
    "responseStatus"
})
@XmlSeeAlso(ValdadorExportAPInvoicesVoOutput.class)
public class E1XeltoMessages
    extends ValueObject
{

    // nillable lets an entry arrive as xsi:nil, so the list may hold null items.
    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    // This is an int, so it is 0 when the element is missing.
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
        // The list is created lazily so callers never get null; an absent element yields an empty
        // list.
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
