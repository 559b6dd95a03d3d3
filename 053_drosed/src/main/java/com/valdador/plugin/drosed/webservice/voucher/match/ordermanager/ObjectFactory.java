package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

import com.valdador.plugin.drosed.webservice.voucher.match.manager.VoucherMatchVoOutput;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J5X00191/",
            "BusinessServiceException");
    /**
     * This is the request element: the voucherMatch operation sends a VoucherMatchVoInput under
     * this name.
     */
    private final static QName _VoucherMatch_QNAME = new QName("http://oracle.e1.bssv.J5X00191/", "voucherMatch");
    /**
     * This is the response element that wraps VoucherMatchVoOutput.
     */
    private final static QName _VoucherMatchResponse_QNAME = new QName("http://oracle.e1.bssv.J5X00191/",
            "voucherMatchResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for this package.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link BusinessServiceException }
     * 
     */
    public BusinessServiceException createBusinessServiceException() {
        // Returns an empty bean with no field pre-filled.
        return new BusinessServiceException();
    }

    /**
     * Create an instance of {@link VoucherMatchVoInput }
     * 
     */
    public VoucherMatchVoInput createVoucherMatchVoInput() {
        return new VoucherMatchVoInput();
    }

    /**
     * Create an instance of {@link VoucherMatchVoOutput }
     * 
     */
    public VoucherMatchVoOutput createVoucherMatchVoOutput() {
        return new VoucherMatchVoOutput();
    }

    /**
     * Create an instance of {@link ValueObject }
     * 
     */
    public ValueObject createValueObject() {
        // ValueObject has no fields, so this instance marshals as an empty element.
        return new ValueObject();
    }

    /**
     * Create an instance of {@link E1XeltoMessages }
     * 
     */
    public E1XeltoMessages createE1XeltoMessages() {
        return new E1XeltoMessages();
    }

    /**
     * Create an instance of {@link E1XeltoMessage }
     * 
     */
    public E1XeltoMessage createE1XeltoMessage() {
        return new E1XeltoMessage();
    }

    /**
     * Create an instance of {@link VoucherMatchJEVoInput }
     * 
     */
    public VoucherMatchJEVoInput createVoucherMatchJEVoInput() {
        return new VoucherMatchJEVoInput();
    }

    /**
     * Create an instance of {@link VoucherMatchLineVoInput }
     * 
     */
    public VoucherMatchLineVoInput createVoucherMatchLineVoInput() {
        return new VoucherMatchLineVoInput();
    }

    /**
     * Create an instance of {@link VoucherMatchInvoiceLineVoInput }
     * 
     */
    public VoucherMatchInvoiceLineVoInput createVoucherMatchInvoiceLineVoInput() {
        return new VoucherMatchInvoiceLineVoInput();
    }

    /**
     * Create an instance of {@link VoucherMatchOrderVoInput }
     * 
     */
    public VoucherMatchOrderVoInput createVoucherMatchOrderVoInput() {
        return new VoucherMatchOrderVoInput();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link BusinessServiceException }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00191/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(final BusinessServiceException value) {
        // A null scope makes this a global element declaration. A null value gives a nil
        // JAXBElement, which marshals with xsi:nil.
        return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link VoucherMatchVoInput }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00191/", name = "voucherMatch")
    public JAXBElement<VoucherMatchVoInput> createVoucherMatch(final VoucherMatchVoInput value) {
        // Wraps a request value under the voucherMatch element name.
        return new JAXBElement<VoucherMatchVoInput>(_VoucherMatch_QNAME, VoucherMatchVoInput.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link VoucherMatchVoOutput }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00191/", name = "voucherMatchResponse")
    public JAXBElement<VoucherMatchVoOutput> createVoucherMatchResponse(final VoucherMatchVoOutput value) {
        // VoucherMatchVoOutput has no @XmlRootElement. Marshalling it outside the service call
        // therefore needs this wrapper to supply the element name.
        return new JAXBElement<VoucherMatchVoOutput>(_VoucherMatchResponse_QNAME, VoucherMatchVoOutput.class, null, value);
    }

}
