/*
 * Declares the JAX-WS contract for a single SOAP operation. A VoucherMatchVoInput request goes in
 * and a VoucherMatchVoOutput response comes back. A BusinessServiceException fault surfaces as
 * BusinessServiceException_Exception, and ObjectFactory supplies the JAXB element bindings.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

@WebService(targetNamespace = "http://oracle.e1.bssv.J5X00191/", name = "VoucherMatchOrderManager")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface VoucherMatchOrderManager {

    // Under the BARE style above, the input object is itself the body element voucherMatch, not
    // wrapped in an operation element. The reply is voucherMatchResponse, and both must match
    // ObjectFactory's element declarations.
    @WebMethod
    @Action(input = "http://oracle.e1.bssv.J5X00191/VoucherMatchOrderManager/voucherMatchRequest", output = "http://oracle.e1.bssv.J5X00191/VoucherMatchOrderManager/voucherMatchResponse", fault = {
            @FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J5X00191/VoucherMatchOrderManager/voucherMatch/Fault/BusinessServiceException") })
    @WebResult(name = "voucherMatchResponse", targetNamespace = "http://oracle.e1.bssv.J5X00191/", partName = "voucherMatchResponse")
    public VoucherMatchVoOutput voucherMatch(
            @WebParam(partName = "voucherMatch", name = "voucherMatch", targetNamespace = "http://oracle.e1.bssv.J5X00191/") VoucherMatchVoInput voucherMatch)
            throws BusinessServiceException_Exception;
}
