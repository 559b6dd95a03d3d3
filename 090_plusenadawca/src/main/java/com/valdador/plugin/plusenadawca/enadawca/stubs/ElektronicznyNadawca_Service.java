/*
 * A JAX-WS client service that hands out proxies for the ElektronicznyNadawca port, named by the
 * two qualified names below.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;

import javax.xml.namespace.QName;

@WebServiceClient(name = "ElektronicznyNadawca", targetNamespace = "http://e-nadawca.poczta-polska.pl")
public class ElektronicznyNadawca_Service extends Service {

    public final static QName SERVICE = new QName("http://e-nadawca.poczta-polska.pl", "ElektronicznyNadawca");
    public final static QName ENSoap = new QName("http://e-nadawca.poczta-polska.pl", "ENSoap");

    public ElektronicznyNadawca_Service() {
        // A null WSDL location means no WSDL document is read when the service is built.
        super(null, SERVICE);
    }

    @WebEndpoint(name = "ENSoap")
    public ElektronicznyNadawca getENSoap() {
        // getPort returns a proxy implementing ElektronicznyNadawca, bound to the ENSoap port
        // name.
        return super.getPort(ENSoap, ElektronicznyNadawca.class);
    }

}
