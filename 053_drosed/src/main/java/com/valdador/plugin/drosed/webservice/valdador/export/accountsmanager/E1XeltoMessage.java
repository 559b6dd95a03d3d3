package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e1XeltoMessage complex type.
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

    // Elements are read and written in the propOrder sequence: fileName, message, messageCode,
    // then requestMappingIndex.
    protected String fileName;
    protected String message;
    protected String messageCode;
    // Primitive int, so a missing element reads as 0 and cannot be told apart from an explicit 0.
    protected int requestMappingIndex;

    /**
     * Pobiera wartość właściwości fileName.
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
     * Ustawia wartość właściwości fileName.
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
     * Pobiera wartość właściwości message.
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
     * Ustawia wartość właściwości message.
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
     * Pobiera wartość właściwości messageCode.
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
     * Ustawia wartość właściwości messageCode.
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
     * Pobiera wartość właściwości requestMappingIndex.
     * 
     */
    public int getRequestMappingIndex() {
        return requestMappingIndex;
    }

    /**
     * Ustawia wartość właściwości requestMappingIndex.
     * 
     */
    public void setRequestMappingIndex(int value) {
        // Any int is accepted; the setter does no range check.
        this.requestMappingIndex = value;
    }

}
