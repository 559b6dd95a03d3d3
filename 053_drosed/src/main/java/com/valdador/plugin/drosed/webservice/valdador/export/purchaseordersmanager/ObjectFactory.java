package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * JAXB uses this registry to create the types and to resolve the root elements declared below. A
 * type missing from it cannot be bound from the SOAP body.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These three names must match the WSDL element names exactly, including case, or the body
     * element will not bind.
     */
    private static final QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR007/", "BusinessServiceException");
    private static final QName _ValdadorExportPurchaseOrdersResponse_QNAME = new QName("http://oracle.e1.bssv.J55DR007/", "valdadorExportPurchaseOrdersResponse");
    private static final QName _ValdadorExportPurchaseOrders_QNAME = new QName("http://oracle.e1.bssv.J55DR007/", "valdadorExportPurchaseOrders");

    public ObjectFactory() {
    }

    /**
     * Create a new BusinessServiceException object.
     * @return
     *     the new BusinessServiceException object
     */
    public BusinessServiceException createBusinessServiceException() {
        return new BusinessServiceException();
    }

    /**
     * Create a new ValdadorExportPurchaseOrdersVoOutput object.
     * @return
     *     the new ValdadorExportPurchaseOrdersVoOutput object
     */
    public ValdadorExportPurchaseOrdersVoOutput createValdadorExportPurchaseOrdersVoOutput() {
        return new ValdadorExportPurchaseOrdersVoOutput();
    }

    /**
     * Create a new ValdadorExportPurchaseOrdersVoInput object.
     * @return
     *     the new ValdadorExportPurchaseOrdersVoInput object
     */
    public ValdadorExportPurchaseOrdersVoInput createValdadorExportPurchaseOrdersVoInput() {
        return new ValdadorExportPurchaseOrdersVoInput();
    }

    /**
     * Create a new ValueObject object.
     * @return
     *     the new ValueObject object
     */
    public ValueObject createValueObject() {
        return new ValueObject();
    }

    /**
     * Create a new ValdadorExportPurchaseOrdersOrderVoOutput object.
     * @return
     *     the new ValdadorExportPurchaseOrdersOrderVoOutput object
     */
    public ValdadorExportPurchaseOrdersOrderVoOutput createValdadorExportPurchaseOrdersOrderVoOutput() {
        return new ValdadorExportPurchaseOrdersOrderVoOutput();
    }

    /**
     * Create a new E1XeltoMessage object.
     * @return
     *     the new E1XeltoMessage object
     */
    public E1XeltoMessage createE1XeltoMessage() {
        return new E1XeltoMessage();
    }

    /**
     * Create a new E1XeltoMessages object.
     * @return
     *     the new E1XeltoMessages object
     */
    public E1XeltoMessages createE1XeltoMessages() {
        return new E1XeltoMessages();
    }

    /**
     * Create an instance of JAXBElement <code>{http://oracle.e1.bssv.J55DR007/}BusinessServiceException</code>
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new JAXBElement wrapping the value
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR007/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // The declared type is passed explicitly, so the element is bound as
        // BusinessServiceException. Null scope makes it a global element.
        return new JAXBElement<>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }

    /**
     * Create an instance of JAXBElement <code>{http://oracle.e1.bssv.J55DR007/}valdadorExportPurchaseOrdersResponse</code>
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new JAXBElement wrapping the value
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR007/", name = "valdadorExportPurchaseOrdersResponse")
    public JAXBElement<ValdadorExportPurchaseOrdersVoOutput> createValdadorExportPurchaseOrdersResponse(ValdadorExportPurchaseOrdersVoOutput value) {
        // The response element name differs from its type name, and the output type is shared with
        // nothing else here.
        return new JAXBElement<>(_ValdadorExportPurchaseOrdersResponse_QNAME, ValdadorExportPurchaseOrdersVoOutput.class, null, value);
    }

    /**
     * Create an instance of JAXBElement <code>{http://oracle.e1.bssv.J55DR007/}valdadorExportPurchaseOrders</code>
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new JAXBElement wrapping the value
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR007/", name = "valdadorExportPurchaseOrders")
    public JAXBElement<ValdadorExportPurchaseOrdersVoInput> createValdadorExportPurchaseOrders(ValdadorExportPurchaseOrdersVoInput value) {
        // This is the request root element. With BARE parameter style it is the entire SOAP body
        // payload.
        return new JAXBElement<>(_ValdadorExportPurchaseOrders_QNAME, ValdadorExportPurchaseOrdersVoInput.class, null, value);
    }
}
