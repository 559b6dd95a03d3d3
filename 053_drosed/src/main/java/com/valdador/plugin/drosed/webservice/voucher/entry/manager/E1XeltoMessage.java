package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One message in the service response. JAXB binds it by field in propOrder order, and it extends
 * ValueObject so it can stand where that base type is expected.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessage", propOrder = {"fileName", "message", "messageCode", "requestMappingIndex"})
public class E1XeltoMessage
    extends ValueObject
{

    protected String fileName;
    protected String message;
    protected String messageCode;
    // Primitive int, so an absent element reads as 0 and cannot be told apart from an explicit 0.
    protected int requestMappingIndex;

    /**
     * Gets the value of the fileName property.
     * 
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the message property.
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the messageCode property.
     * 
     */
    public String getMessageCode() {
        return messageCode;
    }

    /**
     * Sets the value of the messageCode property.
     * 
     */
    public void setMessageCode(String value) {
        this.messageCode = value;
    }

    /**
     * Gets the value of the requestMappingIndex property.
     * 
     */
    public int getRequestMappingIndex() {
        return requestMappingIndex;
    }

    /**
     * Sets the value of the requestMappingIndex property.
     * 
     */
    public void setRequestMappingIndex(int value) {
        this.requestMappingIndex = value;
    }

}
