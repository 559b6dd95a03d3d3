/*
 * Client-side entry point for the companies export SOAP service: it loads a service description
 * and hands out typed proxies for its single port. The static block builds the default description
 * URL once. The constructors without a URL pass that default together with SERVICE, and the others
 * take the caller's URL or service name. Callers construct this service, then call
 * getValdadorExportCompaniesManagerPort to get a ValdadorExportCompaniesManager proxy, whose
 * valdadorExportCompanies method sends the request.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "ValdadorExportCompaniesManagerService", targetNamespace = "http://oracle.e1.bssv.J55DR003/", wsdlLocation = "file:/D:/jdoe-data/Project/ClientCo/wsdl_v2/ValdadorExportCompaniesManager.wsdl")
public class ValdadorExportCompaniesManagerService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J55DR003/", "ValdadorExportCompaniesManagerService");
    /**
     * Must match the port name in the service description, because getPort looks the endpoint up
     * by this name.
     */
    public final static QName ValdadorExportCompaniesManagerPort = new QName("http://oracle.e1.bssv.J55DR003/", "ValdadorExportCompaniesManagerPort");
    static {
        // If the URL string cannot be parsed, the exception is only logged at INFO and
        // WSDL_LOCATION stays null, so the default constructors pass null to Service.
        URL url = null;
        try {
            url = new URL("file:/D:/jdoe-data/Project/ClientCo/wsdl_v2/ValdadorExportCompaniesManager.wsdl");
        } catch (MalformedURLException e) {
            Logger.getLogger(ValdadorExportCompaniesManagerService.class.getName()).log(
                Level.INFO, 
                "Can not initialize the default wsdl from {0}", "file:/D:/jdoe-data/Project/ClientCo/wsdl_v2/ValdadorExportCompaniesManager.wsdl");
        }
        // A single assignment after the try keeps the final field assigned exactly once on both
        // paths.
        WSDL_LOCATION = url;
    }

    public ValdadorExportCompaniesManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ValdadorExportCompaniesManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ValdadorExportCompaniesManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public ValdadorExportCompaniesManagerService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ValdadorExportCompaniesManagerService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ValdadorExportCompaniesManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ValdadorExportCompaniesManager
     */
    @WebEndpoint(name = "ValdadorExportCompaniesManagerPort")
    public ValdadorExportCompaniesManager getValdadorExportCompaniesManagerPort() {
        // Each call asks Service.getPort for a proxy bound to the named port and typed as the
        // service interface.
        return (ValdadorExportCompaniesManager)super.getPort(ValdadorExportCompaniesManagerPort, ValdadorExportCompaniesManager.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ValdadorExportCompaniesManager
     */
    @WebEndpoint(name = "ValdadorExportCompaniesManagerPort")
    public ValdadorExportCompaniesManager getValdadorExportCompaniesManagerPort(WebServiceFeature... features) {
        // The given features configure only the proxy returned by this call.
        return (ValdadorExportCompaniesManager)super.getPort(ValdadorExportCompaniesManagerPort, ValdadorExportCompaniesManager.class, features);
    }

}
