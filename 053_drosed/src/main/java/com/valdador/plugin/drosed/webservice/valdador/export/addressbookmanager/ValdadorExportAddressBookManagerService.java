/*
 * Builds JAX-WS client proxies for the address-book export port. A static block parses a fixed
 * WSDL location into a URL once, when the class loads. Each constructor passes either that URL or
 * one from the caller, along with a service QName, to Service. The port getters then return a
 * typed ValdadorExportAddressBookManager proxy. Passing a URL lets a caller point at a different
 * WSDL than the fixed one.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

/**
 * wsdlLocation holds the same string that the static block parses into WSDL_LOCATION.
 */
@WebServiceClient(name = "ValdadorExportAddressBookManagerService", targetNamespace = "http://oracle.e1.bssv.J55DR005/", wsdlLocation = "file:/D:/example-user/Project/ExampleClient/wsdl_v2/ValdadorExportAddressBookManager.wsdl")
public class ValdadorExportAddressBookManagerService
    extends Service
{

    /**
     * This is null when the fixed location string fails to parse, and the constructors that take
     * no URL then pass that null to Service.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR005/", "ValdadorExportAddressBookManagerService");
    /**
     * Names the port inside the service, and both getters ask Service for this port.
     */
    public final static QName ValdadorExportAddressBookManagerPort = new QName("http://oracle.e1.bssv.J55DR005/", "ValdadorExportAddressBookManagerPort");

    static {
        // Starting at null means the final field is assigned exactly once, even when parsing
        // fails.
        URL url = null;
        try {
            url = new URL("file:/D:/example-user/Project/ExampleClient/wsdl_v2/ValdadorExportAddressBookManager.wsdl");
        } catch (MalformedURLException ex) {
            // A malformed URL is only logged at INFO level and is not rethrown, so class loading
            // still goes ahead.
            Logger.getLogger(com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookManagerService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/D:/example-user/Project/ExampleClient/wsdl_v2/ValdadorExportAddressBookManager.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Uses both defaults, the fixed WSDL_LOCATION and SERVICE.
     */
    public ValdadorExportAddressBookManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public ValdadorExportAddressBookManagerService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    /**
     * The caller supplies the WSDL, and the default service name is kept.
     */
    public ValdadorExportAddressBookManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ValdadorExportAddressBookManagerService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    /**
     * Both the WSDL and the service QName come from the caller, so the QName must name a service
     * that exists in that WSDL.
     */
    public ValdadorExportAddressBookManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ValdadorExportAddressBookManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ValdadorExportAddressBookManager
     */
    @WebEndpoint(name = "ValdadorExportAddressBookManagerPort")
    public ValdadorExportAddressBookManager getValdadorExportAddressBookManagerPort() {
        // This returns a proxy for the port named by ValdadorExportAddressBookManagerPort. Features
        // passed to the second form apply only to the proxy that call returns.
        return super.getPort(ValdadorExportAddressBookManagerPort, ValdadorExportAddressBookManager.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ValdadorExportAddressBookManager
     */
    @WebEndpoint(name = "ValdadorExportAddressBookManagerPort")
    public ValdadorExportAddressBookManager getValdadorExportAddressBookManagerPort(WebServiceFeature... features) {
        // Asks Service for a proxy of the same port and interface as the no-argument getter,
        // configured with the given features.
        return super.getPort(ValdadorExportAddressBookManagerPort, ValdadorExportAddressBookManager.class, features);
    }

}
