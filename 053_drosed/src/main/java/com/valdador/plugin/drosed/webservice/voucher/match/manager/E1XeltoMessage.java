package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One entry of the e1Messages list in E1XeltoMessages; its elements are written in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e1XeltoMessage", propOrder = { "fileName", "message", "messageCode", "requestMappingIndex" })
public class E1XeltoMessage extends ValueObject {

    // The String fields are null when the response omits their elements.
    protected String fileName;
    protected String message;
    protected String messageCode;
    // This is a primitive int, so it is always marshalled and stays 0 when the element is absent.
    // A real 0 cannot be told apart from a missing value.
    protected int requestMappingIndex;

    /**
     * Obtiene el valor de la propiedad fileName.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Define el valor de la propiedad fileName.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Obtiene el valor de la propiedad message.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Define el valor de la propiedad message.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Obtiene el valor de la propiedad messageCode.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessageCode() {
        return messageCode;
    }

    /**
     * Define el valor de la propiedad messageCode.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMessageCode(String value) {
        this.messageCode = value;
    }

    /**
     * Obtiene el valor de la propiedad requestMappingIndex.
     * 
     */
    public int getRequestMappingIndex() {
        return requestMappingIndex;
    }

    /**
     * Define el valor de la propiedad requestMappingIndex.
     * 
     */
    public void setRequestMappingIndex(int value) {
        this.requestMappingIndex = value;
    }

}
