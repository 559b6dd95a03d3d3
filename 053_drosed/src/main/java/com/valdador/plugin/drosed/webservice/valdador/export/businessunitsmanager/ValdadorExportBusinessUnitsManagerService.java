/*
 * Builds client proxies for the business units export endpoint. A static initialiser resolves a
 * fixed local file URL into WSDL_LOCATION once, when the class loads. The constructors without a
 * URL read the service description from there, while the others take an explicit location and
 * optionally a different service name. getValdadorExportBusinessUnitsManagerPort then asks the
 * base Service for a proxy bound to the port name declared here.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "ValdadorExportBusinessUnitsManagerService", wsdlLocation = "file:/D:/dev-data/Project/Example/wsdl_v2/ValdadorExportBusinessUnitsManager.wsdl", targetNamespace = "http://oracle.e1.bssv.J55DR001/")
public class ValdadorExportBusinessUnitsManagerService
		extends Service {

	public final static URL WSDL_LOCATION;

	public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR001/",
			"ValdadorExportBusinessUnitsManagerService");
	public final static QName ValdadorExportBusinessUnitsManagerPort = new QName("http://oracle.e1.bssv.J55DR001/",
			"ValdadorExportBusinessUnitsManagerPort");
	static {
		// Starts as null so that a malformed URL leaves WSDL_LOCATION null instead of failing
		// class loading; the exception is logged and not rethrown.
		URL url = null;
		try {
			url = new URL("file:/D:/dev-data/Project/Example/wsdl_v2/ValdadorExportBusinessUnitsManager.wsdl");
		} catch (MalformedURLException e) {
			Logger.getLogger(ValdadorExportBusinessUnitsManagerService.class.getName()).log(Level.INFO,
					"Can not initialize the default wsdl from {0}", "file:/D:/dev-data/Project/Example/wsdl_v2/ValdadorExportBusinessUnitsManager.wsdl");
		}
		// Assigned once after the try block because a final static field must be definitely
		// assigned on every path.
		WSDL_LOCATION = url;
	}

	public ValdadorExportBusinessUnitsManagerService(URL wsdlLocation) {
		super(wsdlLocation, SERVICE);
	}

	public ValdadorExportBusinessUnitsManagerService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	/**
	 * Relies on WSDL_LOCATION, so the default file must be readable wherever the client runs.
	 */
	public ValdadorExportBusinessUnitsManagerService() {
		super(WSDL_LOCATION, SERVICE);
	}

	public ValdadorExportBusinessUnitsManagerService(WebServiceFeature... features) {
		super(WSDL_LOCATION, SERVICE, features);
	}

	public ValdadorExportBusinessUnitsManagerService(URL wsdlLocation, WebServiceFeature... features) {
		super(wsdlLocation, SERVICE, features);
	}

	public ValdadorExportBusinessUnitsManagerService(URL wsdlLocation, QName serviceName,
			WebServiceFeature... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**
	 *
	 * @return
	 * returns ValdadorExportBusinessUnitsManager
	 */
	@WebEndpoint(name = "ValdadorExportBusinessUnitsManagerPort")
	public ValdadorExportBusinessUnitsManager getValdadorExportBusinessUnitsManagerPort() {
		// The port QName must match a port of SERVICE in the loaded WSDL for the proxy to be
		// created.
		return super.getPort(ValdadorExportBusinessUnitsManagerPort, ValdadorExportBusinessUnitsManager.class);
	}

	/**
	 *
	 * @param features
	 * A list of {@link WebServiceFeature} to configure on the
	 * proxy. Supported features not in the <code>features</code>
	 * parameter will have their default values.
	 * @return
	 * returns ValdadorExportBusinessUnitsManager
	 */
	@WebEndpoint(name = "ValdadorExportBusinessUnitsManagerPort")
	public ValdadorExportBusinessUnitsManager getValdadorExportBusinessUnitsManagerPort(WebServiceFeature... features) {
		return super.getPort(ValdadorExportBusinessUnitsManagerPort, ValdadorExportBusinessUnitsManager.class, features);
	}

}
