/*
 * Criteria sent inside DaneSzukajPodmioty. Each optional value is held as a JAXBElement built by
 * ObjectFactory, and a null field leaves that element out of the request entirely. Setting several
 * fields sends all of them, in propOrder: krs, nip, regon.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Search criteria of DaneSzukajPodmioty: one of KRS, NIP or REGON.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParametryWyszukiwania", namespace = "http://CIS/BIR/PUBL/2014/07/DataContract", propOrder = {
    "krs",
    "nip",
    "regon"
})
public class ParametryWyszukiwania {

    // @XmlElementRef with type JAXBElement makes JAXB resolve the element through ObjectFactory's
    // declarations scoped to this class. That is why this name and namespace must match those
    // there, or unmarshalling leaves the field null.
    @XmlElementRef(name = "Krs", namespace = "http://CIS/BIR/PUBL/2014/07/DataContract", type = JAXBElement.class, required = false)
    protected JAXBElement<String> krs;
    @XmlElementRef(name = "Nip", namespace = "http://CIS/BIR/PUBL/2014/07/DataContract", type = JAXBElement.class, required = false)
    protected JAXBElement<String> nip;
    @XmlElementRef(name = "Regon", namespace = "http://CIS/BIR/PUBL/2014/07/DataContract", type = JAXBElement.class, required = false)
    protected JAXBElement<String> regon;

    public JAXBElement<String> getKrs() {
        return krs;
    }

    // Pass the wrapper, not the string, for example
    // ObjectFactory.createParametryWyszukiwaniaKrs(value). Pass null to drop the element.
    public void setKrs(JAXBElement<String> value) {
        this.krs = value;
    }

    public JAXBElement<String> getNip() {
        return nip;
    }

    public void setNip(JAXBElement<String> value) {
        this.nip = value;
    }

    public JAXBElement<String> getRegon() {
        return regon;
    }

    public void setRegon(JAXBElement<String> value) {
        this.regon = value;
    }
}
