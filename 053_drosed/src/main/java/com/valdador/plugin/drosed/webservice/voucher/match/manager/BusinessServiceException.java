package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A plain JAXB bean holding the SOAP fault detail; it is not a Throwable.
 * BusinessServiceException_Exception wraps it and returns it from getFaultInfo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessServiceException", propOrder = { "faultInfo", "message", "requestID" })
public class BusinessServiceException {

    // Each field is null when the fault detail omits its element; propOrder fixes their order.
    protected String faultInfo;
    protected String message;
    protected String requestID;

    /**
     * Obtiene el valor de la propiedad faultInfo.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFaultInfo() {
        return faultInfo;
    }

    /**
     * Define el valor de la propiedad faultInfo.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFaultInfo(String value) {
        this.faultInfo = value;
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
     * Obtiene el valor de la propiedad requestID.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRequestID() {
        return requestID;
    }

    /**
     * Define el valor de la propiedad requestID.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRequestID(String value) {
        this.requestID = value;
    }

}
