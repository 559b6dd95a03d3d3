package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * In bare style the single parameter is the whole valdadorExportCompanies body element and the
 * result is the whole valdadorExportCompaniesResponse element, with no operation wrapper. The fault
 * action maps BusinessServiceException faults to BusinessServiceException_Exception.
 */
@WebService(name = "ValdadorExportCompaniesManager", targetNamespace = "http://oracle.e1.bssv.J55DR003/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Brings ObjectFactory into the binding context so its global request, response and fault
    // elements are known.
    ObjectFactory.class
})
public interface ValdadorExportCompaniesManager {


    /**
     * 
     * @param valdadorExportCompanies
     * @return
     *     returns ValdadorExportCompaniesVoOutput
     * @throws BusinessServiceException_Exception
     */
    @WebMethod
    @WebResult(name = "valdadorExportCompaniesResponse", targetNamespace = "http://oracle.e1.bssv.J55DR003/", partName = "valdadorExportCompaniesResponse")
    @Action(input = "http://oracle.e1.bssv.J55DR003/ValdadorExportCompaniesManager/valdadorExportCompaniesRequest", output = "http://oracle.e1.bssv.J55DR003/ValdadorExportCompaniesManager/valdadorExportCompaniesResponse", fault = {
        @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR003/ValdadorExportCompaniesManager/valdadorExportCompanies/Fault/BusinessServiceException")
    })
    public ValdadorExportCompaniesVoOutput valdadorExportCompanies(
        @WebParam(name = "valdadorExportCompanies", targetNamespace = "http://oracle.e1.bssv.J55DR003/", partName = "valdadorExportCompanies")
        ValdadorExportCompaniesVoInput valdadorExportCompanies)
        throws BusinessServiceException_Exception
    ;

}
