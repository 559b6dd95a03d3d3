/*
 * Carries the BusinessServiceException bean as a checked exception, so JAX-WS can turn the SOAP
 * fault of that name into a Java exception and back. The fault detail sits in one field and is
 * read through getFaultInfo.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.ws.WebFault;

@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J5X00191/")
public class BusinessServiceException_Exception extends Exception {

    private BusinessServiceException businessServiceException;

    public BusinessServiceException_Exception() {
        super();
    }

    public BusinessServiceException_Exception(final String message) {
        super(message);
    }

    public BusinessServiceException_Exception(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Only the constructors that take a bean set the fault detail. With the other constructors,
     * getFaultInfo returns null.
     */
    public BusinessServiceException_Exception(final String message,
            final BusinessServiceException businessServiceException) {
        super(message);
        this.businessServiceException = businessServiceException;
    }

    public BusinessServiceException_Exception(final String message,
            final BusinessServiceException businessServiceException, final Throwable cause) {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    public BusinessServiceException getFaultInfo() {
        return this.businessServiceException;
    }
}
