package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e1XeltoMessage complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="e1XeltoMessage">
 *   &lt;complexContent>
 *     &lt;extension base="{http://oracle.e1.bssv.J55DR005/}valueObject">
 *       &lt;sequence>
 *         &lt;element name="fileName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="messageCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="requestMappingIndex" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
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

    // The three strings are optional and are left out of the XML while null. Their element order
    // comes from propOrder, not from the order of the fields.
    protected String fileName;
    protected String message;
    protected String messageCode;
    // This is a required int in the schema, so as a primitive it is always written. It is 0 when
    // never set or when it is absent on input, so a sent 0 cannot be told apart from a missing
    // value.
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
