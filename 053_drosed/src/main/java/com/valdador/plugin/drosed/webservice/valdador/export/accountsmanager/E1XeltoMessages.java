package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for e1XeltoMessages complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = {
    "e1Messages",
    "responseStatus"
})
@XmlSeeAlso({
    // Lets JAXB bind the subclass ValdadorExportAccountsVoOutput wherever this type is expected.
    ValdadorExportAccountsVoOutput.class
})
public class E1XeltoMessages
    extends ValueObject
{

    // nillable lets a list entry arrive as an explicit nil element.
    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    // Primitive int: defaults to 0 when the element is absent.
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
        // Created on first access, so the getter never returns null. An empty list also means no
        // messages were received.
        if (e1Messages == null) {
            e1Messages = new ArrayList<E1XeltoMessage>();
        }
        return this.e1Messages;
    }

    /**
     * Pobiera wartość właściwości responseStatus.
     * 
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Ustawia wartość właściwości responseStatus.
     * 
     */
    public void setResponseStatus(int value) {
        this.responseStatus = value;
    }

}
