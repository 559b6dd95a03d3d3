package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * JAXB registry for this package. The context finds every type and root element through this
 * class, so a new type or root element must be added here as well.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must match the service namespace exactly, trailing slash included, or the root
     * elements will not be matched.
     */
    private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J5X00195/", "BusinessServiceException");
    private final static QName _VoucherEntryResponse_QNAME = new QName("http://oracle.e1.bssv.J5X00195/", "voucherEntryResponse");
    private final static QName _VoucherEntry_QNAME = new QName("http://oracle.e1.bssv.J5X00195/", "voucherEntry");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.valdador.plugin.drosed.webservice.voucher.entry.manager
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link BusinessServiceException }
     * 
     */
    public BusinessServiceException createBusinessServiceException() {
        return new BusinessServiceException();
    }

    /**
     * Create an instance of {@link VoucherEntryVoOutput }
     * 
     */
    public VoucherEntryVoOutput createVoucherEntryVoOutput() {
        return new VoucherEntryVoOutput();
    }

    /**
     * Create an instance of {@link VoucherEntryVoInput }
     * 
     */
    public VoucherEntryVoInput createVoucherEntryVoInput() {
        return new VoucherEntryVoInput();
    }

    /**
     * Create an instance of {@link ValueObject }
     * 
     */
    public ValueObject createValueObject() {
        // ValueObject has no fields, so this yields an empty base element.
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
     * Create an instance of {@link VoucherEntryJEVoInput }
     * 
     */
    public VoucherEntryJEVoInput createVoucherEntryJEVoInput() {
        return new VoucherEntryJEVoInput();
    }

    /**
     * Create an instance of {@link VoucherEntryLineVoInput }
     * 
     */
    public VoucherEntryLineVoInput createVoucherEntryLineVoInput() {
        return new VoucherEntryLineVoInput();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BusinessServiceException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00195/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // Wraps the value as a global root element, so the scope argument is null. The two methods
        // below do the same.
        return new JAXBElement<>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VoucherEntryVoOutput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00195/", name = "voucherEntryResponse")
    public JAXBElement<VoucherEntryVoOutput> createVoucherEntryResponse(VoucherEntryVoOutput value) {
        // The response root element is named voucherEntryResponse but holds a
        // VoucherEntryVoOutput.
        return new JAXBElement<>(_VoucherEntryResponse_QNAME, VoucherEntryVoOutput.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VoucherEntryVoInput }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00195/", name = "voucherEntry")
    public JAXBElement<VoucherEntryVoInput> createVoucherEntry(VoucherEntryVoInput value) {
        return new JAXBElement<>(_VoucherEntry_QNAME, VoucherEntryVoInput.class, null, value);
    }

}
