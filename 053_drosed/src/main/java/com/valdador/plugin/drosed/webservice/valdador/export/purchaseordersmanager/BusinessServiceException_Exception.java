/*
 * Carries a SOAP fault back to callers of the purchase-order export operation as a checked
 * exception. The JAX-WS runtime maps the fault named BusinessServiceException onto this class and
 * exposes its payload through getFaultInfo.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.ws.WebFault;

@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR007/")
public class BusinessServiceException_Exception extends Exception {

    /**
     * Fault payload. It stays null when one of the first three constructors is used, so
     * getFaultInfo can return null.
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

    public BusinessServiceException_Exception(String message, BusinessServiceException faultInfo) {
        super(message);
        this.businessServiceException = faultInfo;
    }

    public BusinessServiceException_Exception(String message, BusinessServiceException faultInfo, Throwable cause) {
        super(message, cause);
        this.businessServiceException = faultInfo;
    }

    public BusinessServiceException getFaultInfo() {
        return businessServiceException;
    }

}
