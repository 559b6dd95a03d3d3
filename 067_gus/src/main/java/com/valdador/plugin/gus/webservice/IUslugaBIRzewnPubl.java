/*
 * Declares a JAX-WS service endpoint interface whose six methods a client proxy turns into SOAP
 * calls. For each method, @WebMethod and @Action fix the operation name and action header. The
 * @RequestWrapper class carries the parameters as namespace-qualified child elements, and the
 * result element of the @ResponseWrapper class is unwrapped into the return value. With no
 * @SOAPBinding, JAX-WS defaults to document style with wrapped parameters, so every operation
 * needs both wrapper classes present in this package. getValue alone uses a second namespace and
 * action prefix; wyloguj alone returns Boolean, and the rest return String.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.RequestWrapper;
import jakarta.xml.ws.ResponseWrapper;

/**
 * The name and targetNamespace here form the port type's qualified name. A JAX-WS runtime compares
 * that name with the WSDL when a proxy is created from a Service, so a mismatch stops the runtime
 * from finding the port. This namespace identifies only the interface. Request and response
 * elements instead take the namespaces given on each method's wrappers and parameters, which is
 * why the two differ.
 */
@WebService(targetNamespace = "http://tempuri.org/", name = "IUslugaBIRzewnPubl")
@XmlSeeAlso({
    // Pulls ObjectFactory into the JAXB context built for this interface. Response classes such as
    // ZalogujResponse and DanePobierzRaportZbiorczyResponse hold their result as a JAXBElement
    // marked @XmlElementRef. JAXB resolves such a reference only through an @XmlElementDecl in a
    // registry class, so without this listing JAXB could not bind those result elements.
    ObjectFactory.class
})
public interface IUslugaBIRzewnPubl {

    /**
     * 
     * @param pDataRaportu
     * @param pNazwaRaportu
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "DanePobierzRaportZbiorczy", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DanePobierzRaportZbiorczy")
    @Action(input = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DanePobierzRaportZbiorczy", output = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DanePobierzRaportZbiorczyResponse")
    @RequestWrapper(localName = "DanePobierzRaportZbiorczy", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.DanePobierzRaportZbiorczy")
    @ResponseWrapper(localName = "DanePobierzRaportZbiorczyResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.DanePobierzRaportZbiorczyResponse")
    @WebResult(name = "DanePobierzRaportZbiorczyResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    public String danePobierzRaportZbiorczy(
            @WebParam(name = "pDataRaportu", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
            String pDataRaportu,
            @WebParam(name = "pNazwaRaportu", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
            String pNazwaRaportu);

    /**
     * 
     * @param pParametryWyszukiwania
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "DaneSzukajPodmioty", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DaneSzukajPodmioty")
    @Action(input = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DaneSzukajPodmioty", output = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DaneSzukajPodmiotyResponse")
    @RequestWrapper(localName = "DaneSzukajPodmioty", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.DaneSzukajPodmioty")
    @ResponseWrapper(localName = "DaneSzukajPodmiotyResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.DaneSzukajPodmiotyResponse")
    @WebResult(name = "DaneSzukajPodmiotyResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    public String daneSzukajPodmioty(
            @WebParam(name = "pParametryWyszukiwania", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
            ParametryWyszukiwania pParametryWyszukiwania);

    /**
     * 
     * @param pRegon
     * @param pNazwaRaportu
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "DanePobierzPelnyRaport", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DanePobierzPelnyRaport")
    @Action(input = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DanePobierzPelnyRaport", output = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DanePobierzPelnyRaportResponse")
    @RequestWrapper(localName = "DanePobierzPelnyRaport", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.DanePobierzPelnyRaport")
    @ResponseWrapper(localName = "DanePobierzPelnyRaportResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.DanePobierzPelnyRaportResponse")
    @WebResult(name = "DanePobierzPelnyRaportResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    public String danePobierzPelnyRaport(
            @WebParam(name = "pRegon", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
            String pRegon,
            @WebParam(name = "pNazwaRaportu", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
            String pNazwaRaportu);

    /**
     * 
     * @param pIdentyfikatorSesji
     * @return
     *     returns java.lang.Boolean
     */
    @WebMethod(operationName = "Wyloguj", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/Wyloguj")
    @Action(input = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/Wyloguj", output = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/WylogujResponse")
    @RequestWrapper(localName = "Wyloguj", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.Wyloguj")
    @ResponseWrapper(localName = "WylogujResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.WylogujResponse")
    @WebResult(name = "WylogujResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    public Boolean wyloguj(
            @WebParam(name = "pIdentyfikatorSesji", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
            String pIdentyfikatorSesji);

    /**
     * 
     * @param pNazwaParametru
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "GetValue", action = "http://CIS/BIR/2014/07/IUslugaBIR/GetValue")
    @Action(input = "http://CIS/BIR/2014/07/IUslugaBIR/GetValue", output = "http://CIS/BIR/2014/07/IUslugaBIR/GetValueResponse")
    @RequestWrapper(localName = "GetValue", targetNamespace = "http://CIS/BIR/2014/07", className = "com.valdador.plugin.gus.webservice.GetValue")
    @ResponseWrapper(localName = "GetValueResponse", targetNamespace = "http://CIS/BIR/2014/07", className = "com.valdador.plugin.gus.webservice.GetValueResponse")
    @WebResult(name = "GetValueResult", targetNamespace = "http://CIS/BIR/2014/07")
    public String getValue(
            @WebParam(name = "pNazwaParametru", targetNamespace = "http://CIS/BIR/2014/07")
            String pNazwaParametru);

    /**
     * 
     * @param pKluczUzytkownika
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "Zaloguj", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/Zaloguj")
    @Action(input = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/Zaloguj", output = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/ZalogujResponse")
    @RequestWrapper(localName = "Zaloguj", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.Zaloguj")
    @ResponseWrapper(localName = "ZalogujResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.valdador.plugin.gus.webservice.ZalogujResponse")
    @WebResult(name = "ZalogujResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    public String zaloguj(
            @WebParam(name = "pKluczUzytkownika", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
            String pKluczUzytkownika);

}
