package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2 package. 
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

    private final static QName _ValdadorExportPurchaseOrders2Response_QNAME = new QName("http://oracle.e1.bssv.J55DR008/", "suncodeExportPurchaseOrders2Response");
    private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR008/", "BusinessServiceException");
    private final static QName _ValdadorExportPurchaseOrders2_QNAME = new QName("http://oracle.e1.bssv.J55DR008/", "suncodeExportPurchaseOrders2");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ValdadorExportPurchaseOrdersVoOutput }
     * 
     */
    public ValdadorExportPurchaseOrdersVoOutput createValdadorExportPurchaseOrdersVoOutput() {
        // Each factory method returns a fresh instance whose optional fields are null and whose
        // lists are created only when first read.
        return new ValdadorExportPurchaseOrdersVoOutput();
    }

    /**
     * Create an instance of {@link BusinessServiceException }
     * 
     */
    public BusinessServiceException createBusinessServiceException() {
        return new BusinessServiceException();
    }

    /**
     * Create an instance of {@link ValdadorExportPurchaseOrdersVoInput }
     * 
     */
    public ValdadorExportPurchaseOrdersVoInput createValdadorExportPurchaseOrdersVoInput() {
        return new ValdadorExportPurchaseOrdersVoInput();
    }

    /**
     * Create an instance of {@link ValueObject }
     * 
     */
    public ValueObject createValueObject() {
        return new ValueObject();
    }

    /**
     * Create an instance of {@link ValdadorExportPurchaseOrdersOrderVoOutput }
     * 
     */
    public ValdadorExportPurchaseOrdersOrderVoOutput createValdadorExportPurchaseOrdersOrderVoOutput() {
        return new ValdadorExportPurchaseOrdersOrderVoOutput();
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
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportPurchaseOrdersVoOutput }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR008/", name = "suncodeExportPurchaseOrders2Response")
    public JAXBElement<ValdadorExportPurchaseOrdersVoOutput> createValdadorExportPurchaseOrders2Response(ValdadorExportPurchaseOrdersVoOutput value) {
        // This wraps the value as the response root element. The null scope marks it as a global
        // element rather than one local to a type.
        return new JAXBElement<ValdadorExportPurchaseOrdersVoOutput>(_ValdadorExportPurchaseOrders2Response_QNAME, ValdadorExportPurchaseOrdersVoOutput.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BusinessServiceException }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR008/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
        // The fault bean is wrapped under the same element name that @WebFault declares on
        // BusinessServiceException_Exception.
        return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValdadorExportPurchaseOrdersVoInput }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR008/", name = "suncodeExportPurchaseOrders2")
    public JAXBElement<ValdadorExportPurchaseOrdersVoInput> createValdadorExportPurchaseOrders2(ValdadorExportPurchaseOrdersVoInput value) {
        // This is the request root element. Its name matches the @WebParam name on the port
        // method, and the BARE style sends that element as the whole body content.
        return new JAXBElement<ValdadorExportPurchaseOrdersVoInput>(_ValdadorExportPurchaseOrders2_QNAME, ValdadorExportPurchaseOrdersVoInput.class, null, value);
    }

}
