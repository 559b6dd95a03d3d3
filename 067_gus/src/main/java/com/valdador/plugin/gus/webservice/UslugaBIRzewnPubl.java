/*
 * JAX-WS client for the service. The constructor reads the WSDL at the given URL, and getE3
 * returns a proxy for the e3 port through which the operations of IUslugaBIRzewnPubl are called.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.URL;

import javax.xml.namespace.QName;

/**
 * The registry's search service, described by the WSDL at the given address.
 */
@WebServiceClient(name = "UslugaBIRzewnPubl", targetNamespace = "http://tempuri.org/")
public class UslugaBIRzewnPubl extends Service {

    public final static QName SERVICE = new QName("http://tempuri.org/", "UslugaBIRzewnPubl");
    public final static QName E3 = new QName("http://tempuri.org/", "e3");

    /**
     * The WSDL is read here, so a wrong or unreachable URL fails at construction rather than at
     * the first call.
     */
    public UslugaBIRzewnPubl(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * The E3 name must match a port of the service in the WSDL, or getPort throws. The features
     * are handed to that port as given.
     */
    @WebEndpoint(name = "e3")
    public IUslugaBIRzewnPubl getE3(WebServiceFeature... features) {
        return super.getPort(E3, IUslugaBIRzewnPubl.class, features);
    }
}
