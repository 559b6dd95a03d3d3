package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;

/**
 * Endpoint interface for the single operation; proxies come from
 * ValdadorExportBusinessUnitsManagerService. BARE style sends the input object itself as the only
 * body element, so the parameter and result element names must match the root elements declared in
 * ObjectFactory. A fault matching BusinessServiceException arrives as
 * BusinessServiceException_Exception.
 */
@WebService(targetNamespace = "http://oracle.e1.bssv.J55DR001/", name = "ValdadorExportBusinessUnitsManager")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ValdadorExportBusinessUnitsManager {

	/**
	 *
	 * @param valdadorExportBusinessUnitsVoInput_1
	 * @return returns
	 * ValdadorExportBusinessUnitsVoOutput
	 * @throws BusinessServiceException_Exception
	 */

	@WebMethod
	@WebResult(name = "valdadorExportBusinessUnitsResponse", targetNamespace = "http://oracle.e1.bssv.J55DR001/",
			partName = "valdadorExportBusinessUnitsResponse")
	@Action(
			input = "http://oracle.e1.bssv.J55DR001/ValdadorExportBusinessUnitsManager/valdadorExportBusinessUnitsRequest", 
			output = "http://oracle.e1.bssv.J55DR001/ValdadorExportBusinessUnitsManager/valdadorExportBusinessUnitsResponse", 
			fault = {
					@FaultAction(className = BusinessServiceException_Exception.class, value = "http://oracle.e1.bssv.J55DR001/ValdadorExportBusinessUnitsManager/valdadorExportBusinessUnits/Fault/BusinessServiceException")
			})
	public ValdadorExportBusinessUnitsVoOutput valdadorExportBusinessUnits(
			@WebParam(partName = "valdadorExportBusinessUnits", name = "valdadorExportBusinessUnits",
					targetNamespace = "http://oracle.e1.bssv.J55DR001/") ValdadorExportBusinessUnitsVoInput valdadorExportBusinessUnitsVoInput_1)
			throws BusinessServiceException_Exception;

}
