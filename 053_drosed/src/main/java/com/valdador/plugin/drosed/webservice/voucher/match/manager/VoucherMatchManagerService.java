/*
 * Builds JAX-WS client proxies for VoucherMatchManager. A static initializer parses a fixed file
 * URL for the WSDL into WSDL_LOCATION. The constructors without a URL pass WSDL_LOCATION and
 * SERVICE to Service, while the others use the caller's URL instead. getVoucherMatchManagerPort
 * then returns a proxy bound to the VoucherMatchManagerPort QName, optionally configured with
 * WebServiceFeatures.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "VoucherMatchManagerService", targetNamespace = "http://oracle.e1.bssv.J5X00190/", wsdlLocation = "file:/home/devuser/Project/Customer/22.03.2021/wsdl/VoucherMatchManager.wsdl")
public class VoucherMatchManagerService extends Service {

	public static final URL WSDL_LOCATION;

	public static final QName SERVICE = new QName("http://oracle.e1.bssv.J5X00190/", "VoucherMatchManagerService");
	public static final QName VoucherMatchManagerPort = new QName("http://oracle.e1.bssv.J5X00190/",
			"VoucherMatchManagerPort");
	static {
		// url stays null if parsing fails, so WSDL_LOCATION is then null. Logging at INFO instead
		// of throwing keeps class initialization from failing.
		URL url = null;
		try {
			url = new URL("file:/home/devuser/Project/Customer/22.03.2021/wsdl/VoucherMatchManager.wsdl");
		} catch (MalformedURLException e) {
			Logger.getLogger(VoucherMatchManagerService.class.getName()).log(Level.INFO,
					"Can not initialize the default wsdl from {0}",
					"file:/home/devuser/Project/Customer/22.03.2021/wsdl/VoucherMatchManager.wsdl");
		}
		// The assignment comes after the try block so the final field is definitely assigned on
		// both the success and the failure path.
		WSDL_LOCATION = url;
	}

	/**
	 * Pairs a caller-supplied WSDL URL with the fixed SERVICE name.
	 */
	public VoucherMatchManagerService(URL wsdlLocation) {
		super(wsdlLocation, SERVICE);
	}

	public VoucherMatchManagerService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	/**
	 * Relies on WSDL_LOCATION, which is null if the static URL could not be parsed.
	 */
	public VoucherMatchManagerService() {
		super(WSDL_LOCATION, SERVICE);
	}

	public VoucherMatchManagerService(WebServiceFeature... features) {
		super(WSDL_LOCATION, SERVICE, features);
	}

	public VoucherMatchManagerService(URL wsdlLocation, WebServiceFeature... features) {
		super(wsdlLocation, SERVICE, features);
	}

	public VoucherMatchManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**
	 * 
	 * @return returns VoucherMatchManager
	 */
	@WebEndpoint(name = "VoucherMatchManagerPort")
	public VoucherMatchManager getVoucherMatchManagerPort() {
		// Looks up the port by its QName in the loaded WSDL and returns a proxy that implements
		// VoucherMatchManager.
		return super.getPort(VoucherMatchManagerPort, VoucherMatchManager.class);
	}

	/**
	 * 
	 * @param features A list of {@link jakarta.xml.ws.WebServiceFeature} to
	 *                 configure on the proxy. Supported features not in the
	 *                 <code>features</code> parameter will have their default
	 *                 values.
	 * @return returns VoucherMatchManager
	 */
	@WebEndpoint(name = "VoucherMatchManagerPort")
	public VoucherMatchManager getVoucherMatchManagerPort(WebServiceFeature... features) {
		return super.getPort(VoucherMatchManagerPort, VoucherMatchManager.class, features);
	}

}
