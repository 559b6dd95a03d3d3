/*
 * Declares the client-side contract for one SOAP operation. The caller sends an input bean with an
 * update-from timestamp and gets back an output bean holding invoices plus status messages. A
 * declared fault instead surfaces as BusinessServiceException_Exception. The proxy behind this
 * interface comes from ValdadorExportAPInvoicesManagerService.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * With BARE parameter style the input bean itself forms the body element valdadorExportAPInvoices,
 * and the return value forms the response element, with no extra operation wrapper.
 */
@WebService(
    targetNamespace = "http://oracle.e1.bssv.J55DR006/",
    name="ValdadorExportAPInvoicesManager"
)
@XmlSeeAlso({
    // Pointing at ObjectFactory gives the JAXB context every value type and root element
    // declaration it needs for the operation.
    ObjectFactory.class
})
@SOAPBinding(
    parameterStyle = SOAPBinding.ParameterStyle.BARE
)
public interface ValdadorExportAPInvoicesManager {

    /**
     * Exports AP invoices updated since the given date.
     * 
     * @param valdadorExportAPInvoicesVoInput
     * @return
     *     returns com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesVoOutput
     * @throws BusinessServiceException_Exception
     */
    @WebMethod
    @WebResult(name = "valdadorExportAPInvoicesResponse", targetNamespace = "http://oracle.e1.bssv.J55DR006/", partName = "valdadorExportAPInvoicesResponse")
    @Action(input = "http://oracle.e1.bssv.J55DR006/ValdadorExportAPInvoicesManager/valdadorExportAPInvoicesRequest", output = "http://oracle.e1.bssv.J55DR006/ValdadorExportAPInvoicesManager/valdadorExportAPInvoicesResponse", fault = {
        @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR006/ValdadorExportAPInvoicesManager/valdadorExportAPInvoices/Fault/BusinessServiceException")
    })
    public ValdadorExportAPInvoicesVoOutput valdadorExportAPInvoices(
        @WebParam(name = "valdadorExportAPInvoices", targetNamespace = "http://oracle.e1.bssv.J55DR006/", partName = "valdadorExportAPInvoices")
        ValdadorExportAPInvoicesVoInput valdadorExportAPInvoicesVoInput)
        throws BusinessServiceException_Exception
    ;

}
