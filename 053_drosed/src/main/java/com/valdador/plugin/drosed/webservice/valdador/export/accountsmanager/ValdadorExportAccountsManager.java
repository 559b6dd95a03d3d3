/*
 * Declares the account-export SOAP operation as a JAX-WS service endpoint interface. A proxy
 * obtained from ValdadorExportAccountsManagerService implements it: in bare style the
 * ValdadorExportAccountsVoInput argument is sent as the whole body element valdadorExportAccounts,
 * and the valdadorExportAccountsResponse element is read back into ValdadorExportAccountsVoOutput.
 * A SOAP fault whose detail is a BusinessServiceException reaches the caller as
 * BusinessServiceException_Exception.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * JAX-WS matches this name and namespace against the port type in the loaded WSDL when it builds
 * the proxy.
 */
@WebService(targetNamespace = "http://oracle.e1.bssv.J55DR002/", name = "ValdadorExportAccountsManager")
@XmlSeeAlso({
    // Gives JAXB the element declarations for the request, response and fault bodies used by this
    // interface.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ValdadorExportAccountsManager {


    /**
     * 
     * @param valdadorExportAccounts
     * @return
     *     returns com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsVoOutput
     * @throws BusinessServiceException_Exception
     */
    @WebMethod
    @Action(input = "http://oracle.e1.bssv.J55DR002/ValdadorExportAccountsManager/valdadorExportAccountsRequest", output = "http://oracle.e1.bssv.J55DR002/ValdadorExportAccountsManager/valdadorExportAccountsResponse", fault = {
        @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR002/ValdadorExportAccountsManager/valdadorExportAccounts/Fault/BusinessServiceException")
    })
    @WebResult(name = "valdadorExportAccountsResponse", targetNamespace = "http://oracle.e1.bssv.J55DR002/", partName = "valdadorExportAccountsResponse")
    public ValdadorExportAccountsVoOutput valdadorExportAccounts(
        @WebParam(name = "valdadorExportAccounts", targetNamespace = "http://oracle.e1.bssv.J55DR002/", partName = "valdadorExportAccounts")
        ValdadorExportAccountsVoInput valdadorExportAccounts)
        throws BusinessServiceException_Exception
    ;

}
