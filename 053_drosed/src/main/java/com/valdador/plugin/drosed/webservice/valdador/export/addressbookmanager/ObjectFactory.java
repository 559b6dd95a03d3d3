package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These are the element names used to wrap values in JAXBElement. Each must match the name in
     * its XmlElementDecl below, or the wrapper would not be the declared element.
     */
    private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR005/", "BusinessServiceException");
    private final static QName _ValdadorExportAddressBook_QNAME = new QName("http://oracle.e1.bssv.J55DR005/", "valdadorExportAddressBook");
    private final static QName _ValdadorExportAddressBookResponse_QNAME = new QName("http://oracle.e1.bssv.J55DR005/", "valdadorExportAddressBookResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link BusinessServiceException }
     * 
     */
    public BusinessServiceException createBusinessServiceException() {
        // JAXB finds the package's classes through this registry, so a new class needs a create
        // method here to be known through ObjectFactory.
        return new BusinessServiceException();
    }

    /**
     * Create an instance of {@link ValdadorExportAddressBookVoInput }
     * 
     */
    public ValdadorExportAddressBookVoInput createValdadorExportAddressBookVoInput() {
        return new ValdadorExportAddressBookVoInput();
    }

    /**
     * Create an instance of {@link ValdadorExportAddressBookVoOutput }
     * 
     */
    public ValdadorExportAddressBookVoOutput createValdadorExportAddressBookVoOutput() {
        return new ValdadorExportAddressBookVoOutput();
    }

    /**
     * Create an instance of {@link ValueObject }
     * 
     */
    public ValueObject createValueObject() {
        return new ValueObject();
    }

    /**
     * Create an instance of {@link E1XeltoMessage }
     * 
     */
    public E1XeltoMessage createE1XeltoMessage() {
        return new E1XeltoMessage();
    }

    /**
     * Create an instance of {@link ValdadorExportAddressBookAddressVoOutput }
     * 
     */
    public ValdadorExportAddressBookAddressVoOutput createValdadorExportAddressBookAddressVoOutput() {
        return new ValdadorExportAddressBookAddressVoOutput();
    }

    /**
     * Create an instance of {@link E1XeltoMessages }
     * 
     */
    public E1XeltoMessages createE1XeltoMessages() {
        return new E1XeltoMessages();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BusinessServiceException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR005/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // A null scope makes this a global element. The wrapper lets a value be marshalled as a
        // root element, which these type classes cannot be on their own because they have no
        // XmlRootElement.
        return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportAddressBookVoInput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR005/", name = "valdadorExportAddressBook")
    public JAXBElement<ValdadorExportAddressBookVoInput> createValdadorExportAddressBook(ValdadorExportAddressBookVoInput value) {
        // The service operation's request body element has this name, so an input object
        // marshalled as a root goes through this wrapper.
        return new JAXBElement<ValdadorExportAddressBookVoInput>(_ValdadorExportAddressBook_QNAME, ValdadorExportAddressBookVoInput.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportAddressBookVoOutput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR005/", name = "valdadorExportAddressBookResponse")
    public JAXBElement<ValdadorExportAddressBookVoOutput> createValdadorExportAddressBookResponse(ValdadorExportAddressBookVoOutput value) {
        // This is the reply element. It carries the output object, together with the message list
        // and status it inherits.
        return new JAXBElement<ValdadorExportAddressBookVoOutput>(_ValdadorExportAddressBookResponse_QNAME, ValdadorExportAddressBookVoOutput.class, null, value);
    }

}
