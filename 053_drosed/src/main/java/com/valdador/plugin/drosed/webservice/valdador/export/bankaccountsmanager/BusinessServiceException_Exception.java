/*
 * Carries a SOAP fault whose detail element is a BusinessServiceException bean. The JAX-WS runtime
 * maps the fault named in @WebFault to this checked exception, and getFaultInfo hands the bean
 * back to the caller. Constructors that take a bean store it, while the others leave the field
 * null.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.ws.WebFault;

/**
 * The name and namespace match the BusinessServiceException element declared in ObjectFactory,
 * which is how the fault detail is paired with this exception.
 */
@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR004/")
public class BusinessServiceException_Exception
        extends Exception {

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
     * @param businessServiceException
     */
    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException) {
        super(message);
        this.businessServiceException = businessServiceException;
    }

    /**
     * 
     * @param message
     * @param cause
     */
    public BusinessServiceException_Exception(java.lang.String message, java.lang.Throwable cause) {
        super(message, cause);
    }

    /**
     * 
     * @param message
     */
    public BusinessServiceException_Exception(java.lang.String message) {
        super(message);
    }

    /**
     * 
     * @param message
     * @param cause
     * @param businessServiceException
     */
    public BusinessServiceException_Exception(java.lang.String message, BusinessServiceException businessServiceException, java.lang.Throwable cause) {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager.BusinessServiceException
     */
    public BusinessServiceException getFaultInfo() {
        // Returns null when the exception was built by the no-argument, message-only or
        // message-and-cause constructor, so callers must check it.
        return businessServiceException;
    }

}
