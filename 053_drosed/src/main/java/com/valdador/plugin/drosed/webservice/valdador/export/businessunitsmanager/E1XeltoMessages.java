/*
 * Carries the message list and response status that response objects such as
 * ValdadorExportBusinessUnitsVoOutput inherit. XmlSeeAlso makes JAXB also bind that subclass
 * whenever this type is bound.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessages", propOrder = { "e1Messages", "responseStatus" })
@XmlSeeAlso({ ValdadorExportBusinessUnitsVoOutput.class })
public class E1XeltoMessages extends ValueObject {

    @XmlElement(nillable = true)
    protected List<E1XeltoMessage> e1Messages;
    protected int responseStatus;

    public List<E1XeltoMessage> getE1Messages() {
        // Lazily created so getE1Messages never returns null. The returned list is live, and with
        // no setter callers add to it directly.
        if (e1Messages == null) {
            e1Messages = new ArrayList<E1XeltoMessage>();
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
