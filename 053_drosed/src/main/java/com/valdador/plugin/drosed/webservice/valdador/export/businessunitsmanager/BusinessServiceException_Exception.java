/*
 * Wraps the service's BusinessServiceException fault detail in a checked exception that the
 * endpoint interface declares. getFaultInfo returns that detail, which stays null when one of the
 * first three constructors was used.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.ws.WebFault;

@WebFault(name = "BusinessServiceException", targetNamespace = "http://oracle.e1.bssv.J55DR001/")
public class BusinessServiceException_Exception extends Exception {

	/**
	 * Fault detail object, set only by the two constructors that take a BusinessServiceException.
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

	public BusinessServiceException_Exception(String message, BusinessServiceException businessServiceException,
			Throwable cause) {
		super(message, cause);
		this.businessServiceException = businessServiceException;
	}

	public BusinessServiceException getFaultInfo() {
		return businessServiceException;
	}

}
