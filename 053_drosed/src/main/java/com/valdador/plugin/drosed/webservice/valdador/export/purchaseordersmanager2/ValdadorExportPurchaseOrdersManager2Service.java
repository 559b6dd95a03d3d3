/*
 * Builds JAX-WS client proxies for the export operation from a WSDL location and the SERVICE name.
 * The no-argument constructor and the features-only constructor use the fixed file URL in
 * WSDL_LOCATION. The other constructors take a caller's URL, which is needed wherever that file
 * path is absent, because Service reads the WSDL during construction. After construction,
 * getValdadorExportPurchaseOrdersManager2Port returns a proxy bound to the port named below.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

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
 * This wsdlLocation repeats the URL in the static block, so keep both in step if the path changes.
 */
@WebServiceClient(name = "SuncodeExportPurchaseOrdersManager2Service", wsdlLocation = "file:/home/developer/projects/client/wsdl_v4/ValdadorExportPurchaseOrdersManager2.wsdl", targetNamespace = "http://oracle.e1.bssv.J55DR008/")
public class ValdadorExportPurchaseOrdersManager2Service
    extends Service
{

    /**
     * Null if the URL fails to parse; the default constructors would then pass null to Service.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR008/", "SuncodeExportPurchaseOrdersManager2Service");
    public final static QName ValdadorExportPurchaseOrdersManager2Port = new QName("http://oracle.e1.bssv.J55DR008/", "SuncodeExportPurchaseOrdersManager2Port");

    static {
        URL url = null;
        try {
            // Parsing a file URL does not open the file, so this succeeds even when the path is
            // missing.
            url = new URL("file:/home/developer/projects/client/wsdl_v4/ValdadorExportPurchaseOrdersManager2.wsdl");
        } catch (MalformedURLException e) {
            // The failure is only logged at INFO and not rethrown, so class initialisation still
            // completes.
            Logger.getLogger(ValdadorExportPurchaseOrdersManager2Service.class.getName())
                .log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/home/developer/projects/client/wsdl_v4/ValdadorExportPurchaseOrdersManager2.wsdl");
        }
        // Assigning after the try gives the final field exactly one assignment on both paths.
        WSDL_LOCATION = url;
    }

    public ValdadorExportPurchaseOrdersManager2Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ValdadorExportPurchaseOrdersManager2Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ValdadorExportPurchaseOrdersManager2Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * These features apply to the service and to the proxies it creates.
     */
    public ValdadorExportPurchaseOrdersManager2Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ValdadorExportPurchaseOrdersManager2Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ValdadorExportPurchaseOrdersManager2Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ValdadorExportPurchaseOrdersManager2
     */
    @WebEndpoint(name = "SuncodeExportPurchaseOrdersManager2Port")
    public ValdadorExportPurchaseOrdersManager2 getValdadorExportPurchaseOrdersManager2Port() {
        // The proxy's endpoint address comes from the WSDL unless it is overridden through the
        // BindingProvider request context.
        return super.getPort(ValdadorExportPurchaseOrdersManager2Port, ValdadorExportPurchaseOrdersManager2.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ValdadorExportPurchaseOrdersManager2
     */
    @WebEndpoint(name = "SuncodeExportPurchaseOrdersManager2Port")
    public ValdadorExportPurchaseOrdersManager2 getValdadorExportPurchaseOrdersManager2Port(WebServiceFeature... features) {
        // Features passed here affect only this proxy; any not listed keep their defaults.
        return super.getPort(ValdadorExportPurchaseOrdersManager2Port, ValdadorExportPurchaseOrdersManager2.class, features);
    }

}
