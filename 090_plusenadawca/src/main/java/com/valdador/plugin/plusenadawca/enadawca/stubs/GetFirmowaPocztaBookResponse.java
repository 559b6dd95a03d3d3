/*
 * JAXB binding for the getFirmowaPocztaBookResponse root element, carrying a binary pdfContent
 * payload followed by any error entries, in the order propOrder fixes.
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
@XmlRootElement(name = "getFirmowaPocztaBookResponse")
public class GetFirmowaPocztaBookResponse {

    // A byte array maps to base64 text in XML, and the getter and setter pass the array reference
    // through as is.
    @XmlElement(required = true)
    protected byte[] pdfContent;
    protected List<ErrorType> error;

    public byte[] getPdfContent() {
        return pdfContent;
    }
    
    public void setPdfContent(byte[] value) {
        this.pdfContent = value;
    }
    
    // Creates the list on first call, so callers never get null; with no setter, errors are added
    // through the returned list.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }

}
