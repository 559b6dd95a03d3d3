/*
 * Wraps a web service fault as a checked exception, optionally carrying the
 * BusinessServiceException bean that JAX-WS reads back through getFaultInfo.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.ws.WebFault;

/**
 * Name and namespace tie this exception to the fault element it maps.
 */
@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J5X00190/")
public class BusinessServiceException_Exception extends Exception {

    /**
     * Stays null when one of the first three constructors is used.
     */
    private BusinessServiceException businessServiceException;

    public BusinessServiceException_Exception() {
        super();
    }

    public BusinessServiceException_Exception(String message) {
        super(message);
    }

    public BusinessServiceException_Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException) {
        super(message);
        // The bean is kept by reference, not copied.
        this.businessServiceException = businessServiceException;
    }

    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException,
            Throwable cause) {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    /**
     * Returns null unless a fault bean was passed to a constructor.
     */
    public BusinessServiceException getFaultInfo() {
        return businessServiceException;
    }
}
