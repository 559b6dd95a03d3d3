/*
 * Declares the client-side contract for the single export operation. It sends a
 * ValdadorExportPurchaseOrdersVoInput holding an updateDateFrom timestamp and returns a
 * ValdadorExportPurchaseOrdersVoOutput, or throws BusinessServiceException_Exception on a fault.
 * The BARE style makes the input object itself the body element suncodeExportPurchaseOrders2 and
 * the result the response element. Callers get an implementation from
 * ValdadorExportPurchaseOrdersManager2Service rather than writing one.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * JAX-WS uses this name attribute as the port type name, not the Java interface name.
 */
@WebService(targetNamespace = "http://oracle.e1.bssv.J55DR008/", name = "SuncodeExportPurchaseOrdersManager2")
@XmlSeeAlso({
    // Loading ObjectFactory registers the element declarations that the bare request and response
    // need to marshal.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ValdadorExportPurchaseOrdersManager2 {


    /**
     * 
     * @param valdadorExportPurchaseOrders2
     * @return
     *     returns com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersVoOutput
     * @throws BusinessServiceException_Exception
     */
    @WebMethod
    @WebResult(name = "suncodeExportPurchaseOrders2Response", targetNamespace = "http://oracle.e1.bssv.J55DR008/", partName = "suncodeExportPurchaseOrders2Response")
    @Action(input = "http://oracle.e1.bssv.J55DR008/ValdadorExportPurchaseOrdersManager2/valdadorExportPurchaseOrders2Request", output = "http://oracle.e1.bssv.J55DR008/ValdadorExportPurchaseOrdersManager2/valdadorExportPurchaseOrders2Response", fault = {
        @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR008/ValdadorExportPurchaseOrdersManager2/valdadorExportPurchaseOrders2/Fault/BusinessServiceException")
    })
    public ValdadorExportPurchaseOrdersVoOutput valdadorExportPurchaseOrders2(
        @WebParam(name = "suncodeExportPurchaseOrders2", targetNamespace = "http://oracle.e1.bssv.J55DR008/", partName = "suncodeExportPurchaseOrders2")
        ValdadorExportPurchaseOrdersVoInput valdadorExportPurchaseOrders2)
        throws BusinessServiceException_Exception
    ;

}
