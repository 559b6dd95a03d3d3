/*
 * Wraps a BusinessServiceException bean in a checked exception, so a SOAP fault from the
 * voucherEntry operation reaches the caller as a Java exception with its fault detail attached.
 */
package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.ws.WebFault;

@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J5X00195/")
public class BusinessServiceException_Exception extends Exception {

    /**
     * Fault detail for this exception; it stays null when one of the first three constructors is
     * used.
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
        this.businessServiceException = businessServiceException;
    }

    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException, Throwable cause) {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    /**
     * Returns the detail object passed to the constructor, or null when none was passed, so
     * callers should check before reading faultInfo, message or requestID.
     */
    public BusinessServiceException getFaultInfo() {
        return businessServiceException;
    }

}
