/*
 * Base response shape holding E1XeltoMessage entries and an integer status. XmlSeeAlso names the
 * export output subclass so JAXB can bind it wherever this type appears.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = {
    "e1Messages",
    "responseStatus"
})
@XmlSeeAlso({
    ValdadorExportPurchaseOrdersVoOutput.class
})
public class E1XeltoMessages
        extends ValueObject {

    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    protected int responseStatus;

    public List<E1XeltoMessage> getE1Messages() {
        // The list is created on first access, so callers never get null, even when the XML
        // carried no entries. There is no setter, so entries are added through the returned list.
        if (e1Messages == null) {
            e1Messages = new ArrayList<>();
        }
        return this.e1Messages;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int value) {
        this.responseStatus = value;
    }

}
