package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.ws.WebFault;

/**
 * The name and namespace must match the fault element in the WSDL, or the fault is not mapped to
 * this class.
 */
@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR002/")
public class BusinessServiceException_Exception
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private BusinessServiceException businessServiceException;

    /**
     * Creates a new BusinessServiceException_Exception.
     * 
     */
    public BusinessServiceException_Exception() {
        // Constructors without a fault bean leave getFaultInfo returning null, so callers must
        // check it before reading detail fields.
        super();
    }

    /**
     * Creates a new BusinessServiceException_Exception.
     * 
     * @param message
     */
    public BusinessServiceException_Exception(String message) {
        super(message);
    }

    /**
     * Creates a new BusinessServiceException_Exception.
     * 
     * @param cause
     * @param message
     */
    public BusinessServiceException_Exception(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new BusinessServiceException_Exception.
     * 
     * @param businessServiceException
     * @param message
     */
    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException) {
        super(message);
        // The bean carries faultInfo, message and requestID from the soapenv:Fault detail.
        this.businessServiceException = businessServiceException;
    }

    /**
     * Creates a new BusinessServiceException_Exception.
     * 
     * @param businessServiceException
     * @param cause
     * @param message
     */
    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException, Throwable cause) {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    /**
     * 
     * @return
     *     returns fault bean: {@link BusinessServiceException}
     */
    public BusinessServiceException getFaultInfo() {
        return businessServiceException;
    }

}
