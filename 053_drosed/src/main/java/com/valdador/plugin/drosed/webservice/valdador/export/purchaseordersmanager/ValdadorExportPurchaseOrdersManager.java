/*
 * Declares the single SOAP operation a client calls to export purchase orders. It takes a
 * ValdadorExportPurchaseOrdersVoInput and returns a ValdadorExportPurchaseOrdersVoOutput, and it
 * throws BusinessServiceException_Exception when the service replies with the mapped fault.
 * ValdadorExportPurchaseOrdersManagerService hands out proxies that implement this interface.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

@WebService(targetNamespace = "http://oracle.e1.bssv.J55DR007/", name = "ValdadorExportPurchaseOrdersManager")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ValdadorExportPurchaseOrdersManager {

    // With the BARE parameter style, the input object is itself the whole request body element and
    // the returned object is the whole response body, with no wrapper element around either. The
    // input, output and fault Action URIs are sent with each message.
    @WebMethod
    @WebResult(name = "valdadorExportPurchaseOrdersResponse", targetNamespace = "http://oracle.e1.bssv.J55DR007/", partName = "valdadorExportPurchaseOrdersResponse")
    @Action(input = "http://oracle.e1.bssv.J55DR007/ValdadorExportPurchaseOrdersManager/valdadorExportPurchaseOrdersRequest", output = "http://oracle.e1.bssv.J55DR007/ValdadorExportPurchaseOrdersManager/valdadorExportPurchaseOrdersResponse", fault = {@FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR007/ValdadorExportPurchaseOrdersManager/valdadorExportPurchaseOrders/Fault/BusinessServiceException")})
    public ValdadorExportPurchaseOrdersVoOutput valdadorExportPurchaseOrders(
            @WebParam(partName = "valdadorExportPurchaseOrders", name = "valdadorExportPurchaseOrders", targetNamespace = "http://oracle.e1.bssv.J55DR007/")
            ValdadorExportPurchaseOrdersVoInput valdadorExportPurchaseOrders)
            throws BusinessServiceException_Exception
    ;
}
