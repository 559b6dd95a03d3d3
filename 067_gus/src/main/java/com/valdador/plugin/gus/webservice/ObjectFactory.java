/*
 * Registry JAXB reads to learn the package's element types. The plain create methods return new
 * empty request and response objects whose fields all start null. The @XmlElementDecl methods wrap
 * a string in a JAXBElement with a fixed qualified name and scope. ParametryWyszukiwania holds its
 * three criteria as such wrappers, so a caller builds them here before setting them. The remaining
 * two declarations are scoped to ZalogujResponse and DanePobierzRaportZbiorczyResponse.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Creates the service's request and response types and the optional elements they hold.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Two namespaces are used: the service one for the two result declarations and the
     * data-contract one for the search criteria's elements.
     */
    private static final String PUBL = "http://CIS/BIR/PUBL/2014/07";
    private static final String DATA_CONTRACT = "http://CIS/BIR/PUBL/2014/07/DataContract";

    private static final QName _ParametryWyszukiwaniaKrs_QNAME = new QName(DATA_CONTRACT, "Krs");
    private static final QName _ParametryWyszukiwaniaNip_QNAME = new QName(DATA_CONTRACT, "Nip");
    private static final QName _ParametryWyszukiwaniaRegon_QNAME = new QName(DATA_CONTRACT, "Regon");
    private static final QName _ZalogujResponseZalogujResult_QNAME = new QName(PUBL, "ZalogujResult");
    private static final QName _DanePobierzRaportZbiorczyResponseDanePobierzRaportZbiorczyResult_QNAME = new QName(PUBL, "DanePobierzRaportZbiorczyResult");

    /**
     * JAXB instantiates the registry through this no-argument constructor.
     */
    public ObjectFactory() {
    }

    public ParametryWyszukiwania createParametryWyszukiwania() {
        return new ParametryWyszukiwania();
    }

    public Zaloguj createZaloguj() {
        return new Zaloguj();
    }

    public ZalogujResponse createZalogujResponse() {
        return new ZalogujResponse();
    }

    public Wyloguj createWyloguj() {
        return new Wyloguj();
    }

    public WylogujResponse createWylogujResponse() {
        return new WylogujResponse();
    }

    public GetValue createGetValue() {
        return new GetValue();
    }

    public GetValueResponse createGetValueResponse() {
        return new GetValueResponse();
    }

    public DaneSzukajPodmioty createDaneSzukajPodmioty() {
        return new DaneSzukajPodmioty();
    }

    public DaneSzukajPodmiotyResponse createDaneSzukajPodmiotyResponse() {
        return new DaneSzukajPodmiotyResponse();
    }

    public DanePobierzPelnyRaport createDanePobierzPelnyRaport() {
        return new DanePobierzPelnyRaport();
    }

    public DanePobierzPelnyRaportResponse createDanePobierzPelnyRaportResponse() {
        return new DanePobierzPelnyRaportResponse();
    }

    public DanePobierzRaportZbiorczy createDanePobierzRaportZbiorczy() {
        return new DanePobierzRaportZbiorczy();
    }

    public DanePobierzRaportZbiorczyResponse createDanePobierzRaportZbiorczyResponse() {
        return new DanePobierzRaportZbiorczyResponse();
    }

    /**
     * For example, createParametryWyszukiwaniaKrs(s) gives a Krs element in the data-contract
     * namespace holding s, scoped to ParametryWyszukiwania. A null s still yields a wrapper, so
     * the element is written, whereas a null field leaves it out.
     */
    @XmlElementDecl(namespace = DATA_CONTRACT, name = "Krs", scope = ParametryWyszukiwania.class)
    public JAXBElement<String> createParametryWyszukiwaniaKrs(String value) {
        return new JAXBElement<>(_ParametryWyszukiwaniaKrs_QNAME, String.class, ParametryWyszukiwania.class, value);
    }

    @XmlElementDecl(namespace = DATA_CONTRACT, name = "Nip", scope = ParametryWyszukiwania.class)
    public JAXBElement<String> createParametryWyszukiwaniaNip(String value) {
        return new JAXBElement<>(_ParametryWyszukiwaniaNip_QNAME, String.class, ParametryWyszukiwania.class, value);
    }

    @XmlElementDecl(namespace = DATA_CONTRACT, name = "Regon", scope = ParametryWyszukiwania.class)
    public JAXBElement<String> createParametryWyszukiwaniaRegon(String value) {
        return new JAXBElement<>(_ParametryWyszukiwaniaRegon_QNAME, String.class, ParametryWyszukiwania.class, value);
    }

    /**
     * The scope limits this declaration to ZalogujResponse, so a ZalogujResult element under
     * another parent is not matched by it.
     */
    @XmlElementDecl(namespace = PUBL, name = "ZalogujResult", scope = ZalogujResponse.class)
    public JAXBElement<String> createZalogujResponseZalogujResult(String value) {
        return new JAXBElement<>(_ZalogujResponseZalogujResult_QNAME, String.class, ZalogujResponse.class, value);
    }

    /**
     * The scope ties this declaration to DanePobierzRaportZbiorczyResponse, so the same element
     * name under another parent does not resolve to it.
     */
    @XmlElementDecl(namespace = PUBL, name = "DanePobierzRaportZbiorczyResult", scope = DanePobierzRaportZbiorczyResponse.class)
    public JAXBElement<String> createDanePobierzRaportZbiorczyResponseDanePobierzRaportZbiorczyResult(String value) {
        return new JAXBElement<>(_DanePobierzRaportZbiorczyResponseDanePobierzRaportZbiorczyResult_QNAME, String.class,
                DanePobierzRaportZbiorczyResponse.class, value);
    }
}
