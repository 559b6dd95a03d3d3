/*
 * Client-side factory for proxies of the ValdadorExportBankAccountsManager interface, built on the
 * JAX-WS Service class. Each instance names the service by SERVICE and reads its WSDL either from
 * a URL the caller supplies or from WSDL_LOCATION. The constructors only hand their arguments to
 * Service. getValdadorExportBankAccountsManagerPort then asks Service for a typed proxy bound to
 * the port QName, with or without features. The static block runs once at class load, before any
 * constructor that relies on WSDL_LOCATION.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "ValdadorExportBankAccountsManagerService", targetNamespace = "http://oracle.e1.bssv.J55DR004/", wsdlLocation = "file:/D:/example-user/Project/ExampleClient/wsdl_v2/ValdadorExportBankAccountsManager.wsdl")
public class ValdadorExportBankAccountsManagerService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR004/", "ValdadorExportBankAccountsManagerService");
    public final static QName ValdadorExportBankAccountsManagerPort = new QName("http://oracle.e1.bssv.J55DR004/", "ValdadorExportBankAccountsManagerPort");
    static {
        // url starts as null so that WSDL_LOCATION, a final field, is assigned exactly once even
        // when the fixed file URL cannot be parsed.
        URL url = null;
        try {
            url = new URL("file:/D:/example-user/Project/ExampleClient/wsdl_v2/ValdadorExportBankAccountsManager.wsdl");
        } catch (MalformedURLException e) {
            // The parse failure is only logged at INFO level. WSDL_LOCATION stays null, and the
            // constructors without a URL then pass null on to Service.
            Logger.getLogger(ValdadorExportBankAccountsManagerService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/D:/example-user/Project/ExampleClient/wsdl_v2/ValdadorExportBankAccountsManager.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Uses the given WSDL with the fixed SERVICE name. The URL overloads let callers avoid the
     * hard-coded file location.
     */
    public ValdadorExportBankAccountsManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ValdadorExportBankAccountsManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Depends on the static block having set WSDL_LOCATION, which may be null.
     */
    public ValdadorExportBankAccountsManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * Features given here go to the Service itself. Features passed to the port getter configure
     * each proxy.
     */
    public ValdadorExportBankAccountsManagerService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ValdadorExportBankAccountsManagerService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ValdadorExportBankAccountsManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ValdadorExportBankAccountsManager
     */
    @WebEndpoint(name = "ValdadorExportBankAccountsManagerPort")
    public ValdadorExportBankAccountsManager getValdadorExportBankAccountsManagerPort() {
        // Returns a proxy implementing ValdadorExportBankAccountsManager, bound to the port named
        // by ValdadorExportBankAccountsManagerPort.
        return super.getPort(ValdadorExportBankAccountsManagerPort, ValdadorExportBankAccountsManager.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ValdadorExportBankAccountsManager
     */
    @WebEndpoint(name = "ValdadorExportBankAccountsManagerPort")
    public ValdadorExportBankAccountsManager getValdadorExportBankAccountsManagerPort(WebServiceFeature... features) {
        // Binds the same port and interface as the getter without features, so both overloads
        // reach the same endpoint.
        return super.getPort(ValdadorExportBankAccountsManagerPort, ValdadorExportBankAccountsManager.class, features);
    }

}
