/*
 * Wraps the purchase-order export service's SOAP fault as a checked exception that carries its
 * fault detail. The detail is a BusinessServiceException bean, exposed through getFaultInfo. It is
 * set only by the two constructors that take it; the other constructors leave it null.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

import jakarta.xml.ws.WebFault;

/**
 * The fault name and namespace tie this class to the BusinessServiceException fault element, so
 * JAX-WS throws this exception when that fault comes back.
 */
@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR008/")
public class BusinessServiceException_Exception
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     *
     */
    private BusinessServiceException businessServiceException;

    /**
     * Without a fault bean, getFaultInfo returns null, so callers must null-check it.
     */
    public BusinessServiceException_Exception() {
        super();
    }

    /**
     * 
     * @param message
     */
    public BusinessServiceException_Exception(String message) {
        super(message);
    }

    /**
     * 
     * @param message
     * @param cause
     */
    public BusinessServiceException_Exception(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 
     * @param message
     * @param businessServiceException
     */
    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException) {
        super(message);
        this.businessServiceException = businessServiceException;
    }

    /**
     * 
     * @param message
     * @param businessServiceException
     * @param cause
     */
    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException, Throwable cause) {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.BusinessServiceException
     */
    public BusinessServiceException getFaultInfo() {
        // Returns the bean given to the constructor, which may be null.
        return businessServiceException;
    }

}
