/*
 * JAXB binding for the getOutboxBookResponse element: a pdfContent byte payload, then zero or more
 * error entries, in the order fixed by propOrder.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pdfContent",
    "error"
})
@XmlRootElement(name = "getOutboxBookResponse")
public class GetOutboxBookResponse {

    // Byte arrays map to base64 text in XML; the getter and setter pass the array reference
    // through without copying.
    @XmlElement(required = true)
    protected byte[] pdfContent;
    protected List<ErrorType> error;

    public byte[] getPdfContent() {
        return pdfContent;
    }
    
    public void setPdfContent(byte[] value) {
        this.pdfContent = value;
    }
    
    // Never returns null, because the list is created on first access.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }

}
