/*
 * Registry the JAXB context uses to create each value type and to wrap the request, response and
 * fault beans as root elements under qualified names. Each QName constant feeds one element
 * factory method, which pairs that name with a declared class.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * ValdadorExportAPInvoicesManager lists this class in XmlSeeAlso, which is how the binding finds
 * these factories.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The local part of each QName must equal the name in the matching XmlElementDecl, because the
     * wrapper it builds carries this name when marshalled.
     */
    private static final QName _ValdadorExportAPInvoicesResponse_QNAME = new QName("http://oracle.e1.bssv.J55DR006/", "valdadorExportAPInvoicesResponse");
    private static final QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR006/", "BusinessServiceException");
    private static final QName _ValdadorExportAPInvoices_QNAME = new QName("http://oracle.e1.bssv.J55DR006/", "valdadorExportAPInvoices");

    public ObjectFactory() {
    }

    /**
     * The no-argument factories each return a fresh, empty bean.
     */
    public ValdadorExportAPInvoicesVoOutput createValdadorExportAPInvoicesVoOutput() {
        return new ValdadorExportAPInvoicesVoOutput();
    }

    public BusinessServiceException createBusinessServiceException() {
        return new BusinessServiceException();
    }

    public ValdadorExportAPInvoicesVoInput createValdadorExportAPInvoicesVoInput() {
        return new ValdadorExportAPInvoicesVoInput();
    }

    public ValdadorExportAPInvoicesInvoiceVoOutput createValdadorExportAPInvoicesInvoiceVoOutput() {
        return new ValdadorExportAPInvoicesInvoiceVoOutput();
    }

    public ValueObject createValueObject() {
        return new ValueObject();
    }

    public E1XeltoMessage createE1XeltoMessage() {
        return new E1XeltoMessage();
    }

    public E1XeltoMessages createE1XeltoMessages() {
        return new E1XeltoMessages();
    }

    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR006/", name = "valdadorExportAPInvoicesResponse")
    public JAXBElement<ValdadorExportAPInvoicesVoOutput> createValdadorExportAPInvoicesResponse(ValdadorExportAPInvoicesVoOutput value) {
        // The null scope makes the element global rather than local to an enclosing type.
        return new JAXBElement<ValdadorExportAPInvoicesVoOutput>(_ValdadorExportAPInvoicesResponse_QNAME, ValdadorExportAPInvoicesVoOutput.class, null, value);
    }

    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR006/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // This overload wraps a caller's bean instead of making a new one.
        return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR006/", name = "valdadorExportAPInvoices")
    public JAXBElement<ValdadorExportAPInvoicesVoInput> createValdadorExportAPInvoices(ValdadorExportAPInvoicesVoInput value) {
        // The request element wraps the input bean that carries updateDateFrom.
        return new JAXBElement<ValdadorExportAPInvoicesVoInput>(_ValdadorExportAPInvoices_QNAME, ValdadorExportAPInvoicesVoInput.class, null, value);
    }

}
