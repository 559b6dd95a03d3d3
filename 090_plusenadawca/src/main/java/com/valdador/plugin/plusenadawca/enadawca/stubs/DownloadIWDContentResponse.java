/*
 * JAXB root element for the downloadIWDContent reply. It holds the returned bytes in a required
 * IWDContent element, followed by any errors.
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
    "iwdContent",
    "error"
})
@XmlRootElement(name = "downloadIWDContentResponse")
public class DownloadIWDContentResponse {

    // The XML name IWDContent differs in case from the field, so the name attribute is needed.
    // JAXB maps a byte array to base64 text.
    @XmlElement(name = "IWDContent", required = true)
    protected byte[] iwdContent;
    protected List<ErrorType> error;

    // Returns the stored array itself, not a copy, so changes made by the caller affect this
    // object.
    public byte[] getIWDContent() {
        return iwdContent;
    }


    public void setIWDContent(byte[] value) {
        this.iwdContent = value;
    }


    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<>();
        }
        return this.error;
    }

}
