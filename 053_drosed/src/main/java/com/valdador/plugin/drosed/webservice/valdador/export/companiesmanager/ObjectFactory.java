package com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface in this package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must match the three global elements in the service schema, or the wrappers
     * below will not bind.
     */
    private final static QName _ValdadorExportCompaniesResponse_QNAME = new QName("http://oracle.e1.bssv.J55DR003/", "valdadorExportCompaniesResponse");
    private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR003/", "BusinessServiceException");
    private final static QName _ValdadorExportCompanies_QNAME = new QName("http://oracle.e1.bssv.J55DR003/", "valdadorExportCompanies");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ValdadorExportCompaniesVoOutput }
     * 
     */
    public ValdadorExportCompaniesVoOutput createValdadorExportCompaniesVoOutput() {
        // JAXB finds this class through @XmlRegistry and the XmlSeeAlso on the port interface, so
        // every type made here joins the binding context.
        return new ValdadorExportCompaniesVoOutput();
    }

    /**
     * Create an instance of {@link BusinessServiceException }
     * 
     */
    public BusinessServiceException createBusinessServiceException() {
        return new BusinessServiceException();
    }

    /**
     * Create an instance of {@link ValdadorExportCompaniesVoInput }
     * 
     */
    public ValdadorExportCompaniesVoInput createValdadorExportCompaniesVoInput() {
        return new ValdadorExportCompaniesVoInput();
    }

    /**
     * Create an instance of {@link ValueObject }
     * 
     */
    public ValueObject createValueObject() {
        return new ValueObject();
    }

    /**
     * Create an instance of {@link ValdadorExportCompaniesElementVoOutput }
     * 
     */
    public ValdadorExportCompaniesElementVoOutput createValdadorExportCompaniesElementVoOutput() {
        return new ValdadorExportCompaniesElementVoOutput();
    }

    /**
     * Create an instance of {@link E1XeltoMessage }
     * 
     */
    public E1XeltoMessage createE1XeltoMessage() {
        return new E1XeltoMessage();
    }

    /**
     * Create an instance of {@link E1XeltoMessages }
     * 
     */
    public E1XeltoMessages createE1XeltoMessages() {
        return new E1XeltoMessages();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportCompaniesVoOutput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR003/", name = "valdadorExportCompaniesResponse")
    public JAXBElement<ValdadorExportCompaniesVoOutput> createValdadorExportCompaniesResponse(ValdadorExportCompaniesVoOutput value) {
        // The wrapper supplies the element name that the bare type lacks, which is needed when the
        // value is marshalled on its own. A null scope marks a global element.
        return new JAXBElement<ValdadorExportCompaniesVoOutput>(_ValdadorExportCompaniesResponse_QNAME, ValdadorExportCompaniesVoOutput.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BusinessServiceException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR003/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // This overloads createBusinessServiceException. The no-argument form gives the bare fault
        // bean, and this form wraps it as the fault detail element.
        return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportCompaniesVoInput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR003/", name = "valdadorExportCompanies")
    public JAXBElement<ValdadorExportCompaniesVoInput> createValdadorExportCompanies(ValdadorExportCompaniesVoInput value) {
        // This is the request element. With the bare binding, the port's parameter is sent under
        // this name.
        return new JAXBElement<ValdadorExportCompaniesVoInput>(_ValdadorExportCompanies_QNAME, ValdadorExportCompaniesVoInput.class, null, value);
    }

}
