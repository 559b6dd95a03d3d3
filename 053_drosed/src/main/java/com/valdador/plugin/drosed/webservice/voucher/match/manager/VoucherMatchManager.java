/*
 * Declares the SOAP endpoint interface that a JAX-WS client proxy implements. Its single operation
 * sends one VoucherMatchVoInput and returns a VoucherMatchVoOutput, or throws
 * BusinessServiceException_Exception when the service answers with that fault.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * BARE parameter style makes the VoucherMatchVoInput object itself the SOAP body element, with no
 * wrapper element named after the operation.
 */
@WebService(targetNamespace = "http://oracle.e1.bssv.J5X00190/", name = "VoucherMatchManager")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface VoucherMatchManager {

	// The input, output and fault URIs are the WS-Addressing actions for the request, the reply
	// and the BusinessServiceException fault.
	@WebMethod
	@WebResult(name = "voucherMatchResponse", targetNamespace = "http://oracle.e1.bssv.J5X00190/", partName = "voucherMatchResponse")
	@Action(input = "http://oracle.e1.bssv.J5X00190/VoucherMatchManager/voucherMatchRequest", output = "http://oracle.e1.bssv.J5X00190/VoucherMatchManager/voucherMatchResponse", fault = {
			@FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J5X00190/VoucherMatchManager/voucherMatch/Fault/BusinessServiceException") })
	public VoucherMatchVoOutput voucherMatch(
			@WebParam(partName = "voucherMatch", name = "voucherMatch", targetNamespace = "http://oracle.e1.bssv.J5X00190/") VoucherMatchVoInput voucherMatch)
			throws BusinessServiceException_Exception;
}
