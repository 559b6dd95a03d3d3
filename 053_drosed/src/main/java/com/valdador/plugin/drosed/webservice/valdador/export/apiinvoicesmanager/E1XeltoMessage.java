package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One message entry in a response. Field access means JAXB reads these fields directly. propOrder
 * fixes their element order on the wire, so renaming a field renames its XML element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessage", propOrder = {
    "fileName",
    "message",
    "messageCode",
    "requestMappingIndex"
})
public class E1XeltoMessage
    extends ValueObject
{

    protected String fileName;
    protected String message;
    protected String messageCode;
    // This is a primitive int, so an absent element unmarshals as 0. A real index of 0 cannot be
    // told apart from a missing one.
    protected int requestMappingIndex;

    /**
     * Gets the value of the fileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the messageCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessageCode() {
        return messageCode;
    }

    /**
     * Sets the value of the messageCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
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
