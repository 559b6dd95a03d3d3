/*
 * Carries a SOAP fault from the address-book export call as a checked exception. When a fault
 * arrives, JAX-WS builds this class and stores the BusinessServiceException detail bean in a field
 * that getFaultInfo hands back. The constructors that take no detail bean leave that field null,
 * so callers must check getFaultInfo before they read the detail.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.ws.WebFault;

/**
 * The name and namespace here match the BusinessServiceException element that ObjectFactory
 * declares, which lets the runtime pair the fault detail with this exception.
 */
@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR005/")
public class BusinessServiceException_Exception
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private BusinessServiceException businessServiceException;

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
        // The message goes to Throwable while the detail bean is kept apart, so the service's own
        // fault data is never folded into the message text.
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
     *     returns fault bean: com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.BusinessServiceException
     */
    public BusinessServiceException getFaultInfo() {
        // Returns null when the exception was built by one of the three constructors that take no
        // detail bean.
        return businessServiceException;
    }

}
