/*
 * Provides a JAX-WS client service that locates the voucher match order manager endpoint and hands
 * out typed port proxies. A static block resolves the default WSDL URL once, at class load. The
 * constructors without a URL use that default, while the others let callers pass their own WSDL
 * location, service name or features. Callers build the service, then call
 * getVoucherMatchOrderManagerPort to get a VoucherMatchOrderManager proxy bound to the port QName.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "VoucherMatchOrderManagerService",
                  wsdlLocation = "file:/home/developer/Project/Client/22.03.2021/wsdl/VoucherMatchOrderManager.wsdl",
                  targetNamespace = "http://oracle.e1.bssv.J5X00191/")
public class VoucherMatchOrderManagerService extends Service {

    public static final URL WSDL_LOCATION;

    /**
     * The service and port names share the namespace declared in the annotation above and must
     * match the WSDL, or the base Service cannot resolve them.
     */
    public static final QName SERVICE = new QName("http://oracle.e1.bssv.J5X00191/", "VoucherMatchOrderManagerService");
    public static final QName VoucherMatchOrderManagerPort = new QName("http://oracle.e1.bssv.J5X00191/", "VoucherMatchOrderManagerPort");
    static {
        URL url = null;
        try {
            url = new URL("file:/home/developer/Project/Client/22.03.2021/wsdl/VoucherMatchOrderManager.wsdl");
        } catch (MalformedURLException e) {
            Logger.getLogger(VoucherMatchOrderManagerService.class.getName())
                .log(Level.INFO,
                     "Can not initialize the default wsdl from {0}", "file:/home/developer/Project/Client/22.03.2021/wsdl/VoucherMatchOrderManager.wsdl");
        }
        // The assignment sits after the try, so the final field is set exactly once; if the URL
        // string is malformed, the message is only logged and WSDL_LOCATION stays null.
        WSDL_LOCATION = url;
    }

    public VoucherMatchOrderManagerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public VoucherMatchOrderManagerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses WSDL_LOCATION, so this constructor passes null as the location when the static URL
     * failed to parse.
     */
    public VoucherMatchOrderManagerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public VoucherMatchOrderManagerService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public VoucherMatchOrderManagerService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public VoucherMatchOrderManagerService(URL wsdlLocation,
                                           QName serviceName,
                                           WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }




    /**
     *
     * @return
     *     returns VoucherMatchOrderManager
     */
    @WebEndpoint(name = "VoucherMatchOrderManagerPort")
    public VoucherMatchOrderManager getVoucherMatchOrderManagerPort() {
        // Each call asks the base Service for a proxy of the VoucherMatchOrderManager interface
        // bound to the VoucherMatchOrderManagerPort name.
        return super.getPort(VoucherMatchOrderManagerPort, VoucherMatchOrderManager.class);
    }

    /**
     *
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns VoucherMatchOrderManager
     */
    @WebEndpoint(name = "VoucherMatchOrderManagerPort")
    public VoucherMatchOrderManager getVoucherMatchOrderManagerPort(WebServiceFeature... features) {
        return super.getPort(VoucherMatchOrderManagerPort, VoucherMatchOrderManager.class, features);
    }

}
