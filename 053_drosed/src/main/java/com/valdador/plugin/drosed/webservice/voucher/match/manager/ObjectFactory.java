/*
 * Gives JAXB a registry of no-argument factories for this package's bean classes, plus three
 * factories that wrap a bean in a JAXBElement under a fixed qualified name. JAXB can call the
 * plain factories to create objects while unmarshalling. The JAXBElement factories let a bean be
 * written or read as a named top-level element. The QName constants are shared by those wrapping
 * factories.
 */
package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J5X00190/",
            "BusinessServiceException");
    private final static QName _VoucherMatch_QNAME = new QName("http://oracle.e1.bssv.J5X00190/", "voucherMatch");
    private final static QName _VoucherMatchResponse_QNAME = new QName("http://oracle.e1.bssv.J5X00190/",
            "voucherMatchResponse");

    /**
     * Each create method returns a new instance on every call.
     */
    public BusinessServiceException createBusinessServiceException() {
        return new BusinessServiceException();
    }

    public VoucherMatchVoInput createVoucherMatchVoInput() {
        return new VoucherMatchVoInput();
    }

    public VoucherMatchVoOutput createVoucherMatchVoOutput() {
        return new VoucherMatchVoOutput();
    }

    public ValueObject createValueObject() {
        return new ValueObject();
    }

    public E1XeltoMessages createE1XeltoMessages() {
        return new E1XeltoMessages();
    }

    public E1XeltoMessage createE1XeltoMessage() {
        return new E1XeltoMessage();
    }

    public VoucherMatchJEVoInput createVoucherMatchJEVoInput() {
        return new VoucherMatchJEVoInput();
    }

    public VoucherMatchLineVoInput createVoucherMatchLineVoInput() {
        return new VoucherMatchLineVoInput();
    }

    public VoucherMatchInvoiceLineVoInput createVoucherMatchInvoiceLineVoInput() {
        return new VoucherMatchInvoiceLineVoInput();
    }

    public VoucherMatchReceiptVoInput createVoucherMatchReceiptVoInput() {
        return new VoucherMatchReceiptVoInput();
    }

    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00190/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // A null scope makes this a global element rather than one local to a class.
        return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME,
                BusinessServiceException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00190/", name = "voucherMatch")
    public JAXBElement<VoucherMatchVoInput> createVoucherMatch(VoucherMatchVoInput value) {
        // Wraps the request bean so it is handled as the voucherMatch element.
        return new JAXBElement<VoucherMatchVoInput>(_VoucherMatch_QNAME, VoucherMatchVoInput.class, null, value);
    }

    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J5X00190/", name = "voucherMatchResponse")
    public JAXBElement<VoucherMatchVoOutput> createVoucherMatchResponse(VoucherMatchVoOutput value) {
        // Wraps the response bean under the voucherMatchResponse name.
        return new JAXBElement<VoucherMatchVoOutput>(_VoucherMatchResponse_QNAME, VoucherMatchVoOutput.class, null,
                value);
    }

}
