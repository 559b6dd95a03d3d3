/*
 * Checked exception that carries a BusinessServiceException fault bean, the detail of a SOAP
 * fault, so callers of the export operation can read the fault details through getFaultInfo.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.xml.ws.WebFault;

@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR003/")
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

    public BusinessServiceException_Exception(String message) {
        super(message);
    }

    public BusinessServiceException_Exception(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Only this constructor and the next store a fault bean; with the other three, getFaultInfo
     * returns null.
     */
    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException) {
        super(message);
        this.businessServiceException = businessServiceException;
    }

    public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException, Throwable cause) {
        super(message, cause);
        this.businessServiceException = businessServiceException;
    }

    /**
     * 
     * @return
     *     returns fault bean: BusinessServiceException
     */
    public BusinessServiceException getFaultInfo() {
        return businessServiceException;
    }

}
