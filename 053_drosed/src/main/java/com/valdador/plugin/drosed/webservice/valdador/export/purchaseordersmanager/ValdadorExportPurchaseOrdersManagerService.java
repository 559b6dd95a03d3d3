/*
 * Acts as the JAX-WS client factory for the purchase-order export service. It binds a WSDL
 * location and a service QName, and getValdadorExportPurchaseOrdersManagerPort then returns a
 * proxy implementing ValdadorExportPurchaseOrdersManager. The constructors that take no URL fall
 * back to WSDL_LOCATION, which the static block builds once, at class load, from a fixed file URL.
 * Callers that need a different WSDL, service name or features pass their own through the other
 * constructors.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(targetNamespace = "http://oracle.e1.bssv.J55DR007/", name = "ValdadorExportPurchaseOrdersManagerService", wsdlLocation = "file:/D:/dev-data/Project/Client/wsdl_v2/ValdadorExportPurchaseOrdersManager.wsdl")
public class ValdadorExportPurchaseOrdersManagerService
        extends Service {

    /**
     * This is null if the fixed URL string fails to parse, and the constructors that use it then
     * pass null to the Service constructor.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR007/", "ValdadorExportPurchaseOrdersManagerService");
    /**
     * Port name passed to getPort. It must match the port QName declared in the WSDL.
     */
    public final static QName ValdadorExportPurchaseOrdersManagerPort = new QName("http://oracle.e1.bssv.J55DR007/", "ValdadorExportPurchaseOrdersManagerPort");

    static {
        URL url = null;
        try {
            url = new URL("file:/D:/dev-data/Project/Client/wsdl_v2/ValdadorExportPurchaseOrdersManager.wsdl");
        } catch (MalformedURLException e) {
            // A malformed URL is only logged at INFO level, and class loading continues with url
            // left null.
            Logger.getLogger(ValdadorExportPurchaseOrdersManagerService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/D:/dev-data/Project/Client/wsdl_v2/ValdadorExportPurchaseOrdersManager.wsdl");
        }
        // The assignment sits outside the try so that the final field is set exactly once on both
        // the success path and the failure path.
        WSDL_LOCATION = url;
    }

    public ValdadorExportPurchaseOrdersManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ValdadorExportPurchaseOrdersManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ValdadorExportPurchaseOrdersManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public ValdadorExportPurchaseOrdersManagerService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ValdadorExportPurchaseOrdersManagerService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ValdadorExportPurchaseOrdersManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return returns ValdadorExportPurchaseOrdersManager
     */
    @WebEndpoint(name = "ValdadorExportPurchaseOrdersManagerPort")
    public ValdadorExportPurchaseOrdersManager getValdadorExportPurchaseOrdersManagerPort() {
        // Asks the Service for a proxy bound to the port QName and to the
        // ValdadorExportPurchaseOrdersManager interface. The overload below also applies the given
        // features to that proxy.
        return super.getPort(ValdadorExportPurchaseOrdersManagerPort, ValdadorExportPurchaseOrdersManager.class);
    }

    /**
     *
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ValdadorExportPurchaseOrdersManager
     */
    @WebEndpoint(name = "ValdadorExportPurchaseOrdersManagerPort")
    public ValdadorExportPurchaseOrdersManager getValdadorExportPurchaseOrdersManagerPort(WebServiceFeature... features) {
        return super.getPort(ValdadorExportPurchaseOrdersManagerPort, ValdadorExportPurchaseOrdersManager.class, features);
    }

}
