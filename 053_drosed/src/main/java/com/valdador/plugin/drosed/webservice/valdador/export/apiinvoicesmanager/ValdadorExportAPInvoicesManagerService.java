/*
 * Creates JAX-WS client proxies for the export operation. A static block fixes a default WSDL
 * location when the class loads. The constructors without a URL use that default, and the others
 * take a caller's WSDL URL, optionally a different service name, and features.
 * getValdadorExportAPInvoicesManagerPort then returns a ValdadorExportAPInvoicesManager proxy
 * bound to the port QName.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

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
 * The service name and namespace here must match the SERVICE constant below.
 */
@WebServiceClient(name = "ValdadorExportAPInvoicesManagerService",
                  wsdlLocation = "file:/D:/dev-data/Project/Client/wsdl_v2/ValdadorExportAPInvoicesManager.wsdl",
                  targetNamespace = "http://oracle.e1.bssv.J55DR006/")
public class ValdadorExportAPInvoicesManagerService extends Service {

    /**
     * Set once by the static block and null when the default URL could not be parsed.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR006/", "ValdadorExportAPInvoicesManagerService");
    /**
     * getPort uses this QName to pick the port out of the WSDL service.
     */
    public final static QName ValdadorExportAPInvoicesManagerPort = new QName("http://oracle.e1.bssv.J55DR006/", "ValdadorExportAPInvoicesManagerPort");
    static {
        // Starting at null lets the final field be assigned once after the try, whatever the parse
        // outcome.
        URL url = null;
        try {
            url = new URL("file:/D:/dev-data/Project/Client/wsdl_v2/ValdadorExportAPInvoicesManager.wsdl");
        } catch (MalformedURLException e) {
            // A malformed URL is only logged at INFO and not rethrown, so class loading still
            // succeeds, with WSDL_LOCATION left null.
            Logger.getLogger(ValdadorExportAPInvoicesManagerService.class.getName())
                .log(Level.INFO,
                     "Can not initialize the default wsdl from {0}", "file:/D:/dev-data/Project/Client/wsdl_v2/ValdadorExportAPInvoicesManager.wsdl");
        }
        // The assignment stays outside the try so the final static field is definitely assigned on
        // both paths.
        WSDL_LOCATION = url;
    }

    public ValdadorExportAPInvoicesManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ValdadorExportAPInvoicesManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * The no-argument and features-only constructors rely on the static default location.
     */
    public ValdadorExportAPInvoicesManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public ValdadorExportAPInvoicesManagerService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ValdadorExportAPInvoicesManagerService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ValdadorExportAPInvoicesManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }


    /**
     *
     * @return
     *     returns ValdadorExportAPInvoicesManager
     */
    @WebEndpoint(name = "ValdadorExportAPInvoicesManagerPort")
    public ValdadorExportAPInvoicesManager getValdadorExportAPInvoicesManagerPort() {
        // Returns a proxy typed as the operation interface, so calls become SOAP requests to this
        // port.
        return super.getPort(ValdadorExportAPInvoicesManagerPort, ValdadorExportAPInvoicesManager.class);
    }

    /**
     *
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ValdadorExportAPInvoicesManager
     */
    @WebEndpoint(name = "ValdadorExportAPInvoicesManagerPort")
    public ValdadorExportAPInvoicesManager getValdadorExportAPInvoicesManagerPort(WebServiceFeature... features) {
        // The given features apply to this proxy only, and features left out keep their defaults.
        return super.getPort(ValdadorExportAPInvoicesManagerPort, ValdadorExportAPInvoicesManager.class, features);
    }

}
