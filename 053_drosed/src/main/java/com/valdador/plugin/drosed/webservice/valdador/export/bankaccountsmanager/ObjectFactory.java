package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager package. 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These are the qualified names of the three top-level elements. Namespace and local part must
     * match the service schema exactly, because JAXB uses them to choose the element wrapper when
     * marshalling and unmarshalling.
     */
    private final static QName _ValdadorExportBankAccountsResponse_QNAME = new QName("http://oracle.e1.bssv.J55DR004/", "valdadorExportBankAccountsResponse");
    private final static QName _ValdadorExportBankAccounts_QNAME = new QName("http://oracle.e1.bssv.J55DR004/", "valdadorExportBankAccounts");
    private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR004/", "BusinessServiceException");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ValdadorExportBankAccountsVoOutput }
     * 
     */
    public ValdadorExportBankAccountsVoOutput createValdadorExportBankAccountsVoOutput() {
        return new ValdadorExportBankAccountsVoOutput();
    }

    /**
     * Create an instance of {@link ValdadorExportBankAccountsVoInput }
     * 
     */
    public ValdadorExportBankAccountsVoInput createValdadorExportBankAccountsVoInput() {
        return new ValdadorExportBankAccountsVoInput();
    }

    /**
     * Create an instance of {@link BusinessServiceException }
     * 
     */
    public BusinessServiceException createBusinessServiceException() {
        return new BusinessServiceException();
    }

    /**
     * Create an instance of {@link ValdadorExportBankAccountsAddressVoOutput }
     * 
     */
    public ValdadorExportBankAccountsAddressVoOutput createValdadorExportBankAccountsAddressVoOutput() {
        return new ValdadorExportBankAccountsAddressVoOutput();
    }

    /**
     * Create an instance of {@link ValueObject }
     * 
     */
    public ValueObject createValueObject() {
        // ValueObject declares no fields, so an instance marshals as an empty element.
        return new ValueObject();
    }

    /**
     * Create an instance of {@link ValdadorExportBankAccountsAccountVoOutput }
     * 
     */
    public ValdadorExportBankAccountsAccountVoOutput createValdadorExportBankAccountsAccountVoOutput() {
        return new ValdadorExportBankAccountsAccountVoOutput();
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
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportBankAccountsVoOutput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR004/", name = "valdadorExportBankAccountsResponse")
    public JAXBElement<ValdadorExportBankAccountsVoOutput> createValdadorExportBankAccountsResponse(ValdadorExportBankAccountsVoOutput value) {
        // The null scope makes JAXB treat this as a globally declared element rather than one
        // local to a type. The element name comes from the QName above, not from the class.
        return new JAXBElement<ValdadorExportBankAccountsVoOutput>(_ValdadorExportBankAccountsResponse_QNAME, ValdadorExportBankAccountsVoOutput.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportBankAccountsVoInput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR004/", name = "valdadorExportBankAccounts")
    public JAXBElement<ValdadorExportBankAccountsVoInput> createValdadorExportBankAccounts(ValdadorExportBankAccountsVoInput value) {
        // This wraps the request body element. The SOAP binding uses the element name
        // valdadorExportBankAccounts, so the QName must stay in step with the @WebParam name on the
        // service interface.
        return new JAXBElement<ValdadorExportBankAccountsVoInput>(_ValdadorExportBankAccounts_QNAME, ValdadorExportBankAccountsVoInput.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BusinessServiceException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR004/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // This is the element that carries the fault detail. BusinessServiceException_Exception
        // exposes the unmarshalled value through getFaultInfo.
        return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }

}
