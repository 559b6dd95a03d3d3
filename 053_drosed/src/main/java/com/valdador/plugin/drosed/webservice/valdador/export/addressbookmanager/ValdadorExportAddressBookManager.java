/*
 * Declares the client contract for the address-book export. The one operation sends a
 * ValdadorExportAddressBookVoInput, returns a ValdadorExportAddressBookVoOutput, and throws
 * BusinessServiceException_Exception on a service fault. With the BARE parameter style, the input
 * object is itself the SOAP body element named by the WebParam annotation.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

@WebService(targetNamespace = "http://oracle.e1.bssv.J55DR005/", name = "ValdadorExportAddressBookManager")
@XmlSeeAlso({
    // Listing ObjectFactory adds its element declarations to the JAXB context that proxies of this
    // interface use, covering the request, the response and the fault.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ValdadorExportAddressBookManager {
	
	// The Action and FaultAction URIs give the addressing action values for the request, the
	// response and this one fault.
	@WebMethod
	@WebResult(name = "valdadorExportAddressBookResponse", targetNamespace = "http://oracle.e1.bssv.J55DR005/", partName = "valdadorExportAddressBookResponse")
	@Action(input = "http://oracle.e1.bssv.J55DR005/ValdadorExportAddressBookManager/valdadorExportAddressBookRequest", output = "http://oracle.e1.bssv.J55DR005/ValdadorExportAddressBookManager/valdadorExportAddressBookResponse", fault = {
	    @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR005/ValdadorExportAddressBookManager/valdadorExportAddressBook/Fault/BusinessServiceException")
	})
	public ValdadorExportAddressBookVoOutput valdadorExportAddressBook(
	    @WebParam(partName = "valdadorExportAddressBook", name = "valdadorExportAddressBook", targetNamespace = "http://oracle.e1.bssv.J55DR005/")
	    ValdadorExportAddressBookVoInput valdadorExportAddressBook)
	    throws BusinessServiceException_Exception
	;

}
