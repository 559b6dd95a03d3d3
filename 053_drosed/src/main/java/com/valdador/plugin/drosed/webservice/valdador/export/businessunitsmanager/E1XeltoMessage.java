/*
 * Holds one message entry that the service can return inside a message list, as a plain bean whose
 * four fields JAXB reads and writes directly. propOrder fixes the XML element sequence, so
 * renaming or adding a field means updating that list too.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessage", propOrder = { "fileName", "message", "messageCode", "requestMappingIndex" })
public class E1XeltoMessage extends ValueObject {

    protected String fileName;
    protected String message;
    protected String messageCode;
    // A primitive int, so an element missing from the XML leaves it at 0 rather than null.
    protected int requestMappingIndex;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String value) {
        this.messageCode = value;
    }

    public int getRequestMappingIndex() {
        return requestMappingIndex;
    }

    public void setRequestMappingIndex(int value) {
        this.requestMappingIndex = value;
    }

}
