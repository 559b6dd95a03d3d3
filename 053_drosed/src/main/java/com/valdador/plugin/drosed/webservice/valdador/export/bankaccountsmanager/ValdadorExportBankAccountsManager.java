package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * Service endpoint interface. With BARE parameter style, the single request object is the whole
 * SOAP body element valdadorExportBankAccounts and the result is the body element
 * valdadorExportBankAccountsResponse, with no wrapper. A BusinessServiceException fault surfaces as
 * BusinessServiceException_Exception.
 */
@WebService(name = "ValdadorExportBankAccountsManager", targetNamespace = "http://oracle.e1.bssv.J55DR004/")
@XmlSeeAlso({
    // Pulls in ObjectFactory so JAXB knows the top-level request, response and fault elements
    // declared there.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ValdadorExportBankAccountsManager {


    /**
     * 
     * @param valdadorExportBankAccounts
     * @return
     *     returns com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager.ValdadorExportBankAccountsVoOutput
     * @throws BusinessServiceException_Exception
     */
    @WebMethod
    @WebResult(name = "valdadorExportBankAccountsResponse", targetNamespace = "http://oracle.e1.bssv.J55DR004/", partName = "valdadorExportBankAccountsResponse")
    @Action(input = "http://oracle.e1.bssv.J55DR004/ValdadorExportBankAccountsManager/valdadorExportBankAccountsRequest", output = "http://oracle.e1.bssv.J55DR004/ValdadorExportBankAccountsManager/valdadorExportBankAccountsResponse", fault = {
        @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR004/ValdadorExportBankAccountsManager/valdadorExportBankAccounts/Fault/BusinessServiceException")
    })
    public ValdadorExportBankAccountsVoOutput valdadorExportBankAccounts(
            @WebParam(name = "valdadorExportBankAccounts", targetNamespace = "http://oracle.e1.bssv.J55DR004/", partName = "valdadorExportBankAccounts")
            ValdadorExportBankAccountsVoInput valdadorExportBankAccounts)
        throws BusinessServiceException_Exception
    ;

}
