/*
 * Supplies JAX-WS client proxies for the account-export interface. A caller constructs the
 * service, either with its own WSDL URL or with the built-in default location, then calls one of
 * the getter methods to receive an object implementing ValdadorExportAccountsManager. Any
 * HandlerResolver must be set on the service before the port is requested, because the proxy's
 * handler chain is fixed when the port is created. Constructors without a URL all use
 * WSDL_LOCATION, and those without a QName use SERVICE.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "ValdadorExportAccountsManagerService", wsdlLocation = "file:/home/jdoe/Project/Client/22.03.2021/wsdl/ValdadorExportAccountsManager.wsdl", targetNamespace = "http://oracle.e1.bssv.J55DR002/")
public class ValdadorExportAccountsManagerService
    extends Service
{

    /**
     * Default WSDL location used by the constructors that take no URL; stays null if the static
     * block fails to parse it.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR002/", "ValdadorExportAccountsManagerService");
    public final static QName ValdadorExportAccountsManagerPort = new QName("http://oracle.e1.bssv.J55DR002/", "ValdadorExportAccountsManagerPort");
    static {
        URL url = null;
        try {
            url = new URL("file:/home/jdoe/Project/Client/22.03.2021/wsdl/ValdadorExportAccountsManager.wsdl");
        } catch (MalformedURLException e) {
            Logger.getLogger(ValdadorExportAccountsManagerService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/home/jdoe/Project/Client/22.03.2021/wsdl/ValdadorExportAccountsManager.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Lets the caller load the WSDL from a live endpoint while keeping the default service name.
     */
    public ValdadorExportAccountsManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ValdadorExportAccountsManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on the default WSDL location, so it depends on that file being readable on this host.
     */
    public ValdadorExportAccountsManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * The features are applied to the service as a whole, using the default WSDL location and
     * service name.
     */
    public ValdadorExportAccountsManagerService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ValdadorExportAccountsManagerService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ValdadorExportAccountsManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ValdadorExportAccountsManager
     */
    @WebEndpoint(name = "ValdadorExportAccountsManagerPort")
    public ValdadorExportAccountsManager getValdadorExportAccountsManagerPort() {
        // Creates a proxy for the named port from the loaded WSDL; each request made through it
        // goes through the handler chain current at creation time.
        return super.getPort(ValdadorExportAccountsManagerPort, ValdadorExportAccountsManager.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ValdadorExportAccountsManager
     */
    @WebEndpoint(name = "ValdadorExportAccountsManagerPort")
    public ValdadorExportAccountsManager getValdadorExportAccountsManagerPort(WebServiceFeature... features) {
        // As the getter above, but the given features configure this proxy; supported features not
        // passed keep their default values.
        return super.getPort(ValdadorExportAccountsManagerPort, ValdadorExportAccountsManager.class, features);
    }

}
