/*
 * Turns the SOAP fault declared for the export operation into a checked Java exception that keeps
 * a detail bean alongside the usual message and cause. Callers of the port catch it and read the
 * detail through getFaultInfo.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.ws.WebFault;

/**
 * The fault name ties this class to the BusinessServiceException detail element, so the runtime
 * can turn a fault response into this exception.
 */
@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR006/")
public class BusinessServiceException_Exception extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private BusinessServiceException businessServiceException;

    public BusinessServiceException_Exception()
    {
    }

    public BusinessServiceException_Exception(String message)
    {
        super(message);
    }

    public BusinessServiceException_Exception(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Only this constructor and the next store a fault bean.
     */
    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException)
    {
        super(message);
        this.businessServiceException = businessServiceException;
    }

    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException, Throwable cause)
    {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.BusinessServiceException
     */
    public BusinessServiceException getFaultInfo() {
        // Null when one of the first three constructors built the exception.
        return businessServiceException;
    }

}
