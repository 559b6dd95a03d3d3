/*
 * Holds one message entry returned alongside a service response: a file name, text, a code and an
 * integer request mapping index. Each field is bound directly to the XML type e1XeltoMessage, in
 * the listed propOrder sequence.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessage", propOrder = {
    "fileName",
    "message",
    "messageCode",
    "requestMappingIndex"
})
public class E1XeltoMessage
        extends ValueObject {

    protected String fileName;
    protected String message;
    protected String messageCode;
    // This is a primitive int, so an absent element leaves it at 0 rather than null. A caller
    // cannot tell a missing index from index 0.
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
