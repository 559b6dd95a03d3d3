/*
 * Hands out proxies for the VoucherEntryManager port. A static block builds the default WSDL URL
 * once, at class load. Constructors without a URL use that default, and the others take the
 * caller's WSDL location, service name and features. getVoucherEntryManagerPort then asks the
 * JAX-WS runtime for a proxy bound to the VoucherEntryManagerPort QName, and voucherEntry calls go
 * through that proxy.
 */
package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "VoucherEntryManagerService", wsdlLocation = "file:/home/developer/Project/Sample/22.03.2021/wsdl/VoucherEntryManager.wsdl", targetNamespace = "http://oracle.e1.bssv.J5X00195/")
public class VoucherEntryManagerService
    extends Service
{

    /**
     * Default WSDL URL; it stays null when the fixed string cannot be parsed, and the constructors
     * without a URL argument then pass null to Service.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://oracle.e1.bssv.J5X00195/", "VoucherEntryManagerService");
    /**
     * Port name that both getVoucherEntryManagerPort overloads look up in the service description.
     */
    public final static QName VoucherEntryManagerPort = new QName("http://oracle.e1.bssv.J5X00195/", "VoucherEntryManagerPort");
    static {
        URL url = null;
        try {
            url = new URL("file:/home/developer/Project/Sample/22.03.2021/wsdl/VoucherEntryManager.wsdl");
        } catch (MalformedURLException e) {
            // A malformed default URL is only logged at INFO level, so class loading still
            // succeeds.
            Logger.getLogger(VoucherEntryManagerService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/home/developer/Project/Sample/22.03.2021/wsdl/VoucherEntryManager.wsdl");
        }
        // Assigned after the try so that the final field gets exactly one value on both the
        // success and failure paths.
        WSDL_LOCATION = url;
    }

    public VoucherEntryManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public VoucherEntryManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the static default WSDL location together with the SERVICE name.
     */
    public VoucherEntryManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * Same defaults as the no-argument constructor, plus the given features.
     */
    public VoucherEntryManagerService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public VoucherEntryManagerService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public VoucherEntryManagerService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns VoucherEntryManager
     */
    @WebEndpoint(name = "VoucherEntryManagerPort")
    public VoucherEntryManager getVoucherEntryManagerPort() {
        // Returns a proxy for the VoucherEntryManagerPort; calling voucherEntry on it sends the
        // SOAP request.
        return super.getPort(VoucherEntryManagerPort, VoucherEntryManager.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns VoucherEntryManager
     */
    @WebEndpoint(name = "VoucherEntryManagerPort")
    public VoucherEntryManager getVoucherEntryManagerPort(WebServiceFeature... features) {
        // Same as the no-argument overload, except that the given features configure the returned
        // proxy.
        return super.getPort(VoucherEntryManagerPort, VoucherEntryManager.class, features);
    }

}
