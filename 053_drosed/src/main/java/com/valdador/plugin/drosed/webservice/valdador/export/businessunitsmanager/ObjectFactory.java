/*
 * Creates instances of every bound type in this package and wraps the input, response and fault
 * objects as JAXBElements under their qualified names. The three element factory methods at the
 * bottom tie each body element name to its Java type. That is how an incoming root element is
 * mapped to ValdadorExportBusinessUnitsVoInput, ValdadorExportBusinessUnitsVoOutput or
 * BusinessServiceException.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * JAXB reads this registry to learn the root elements of the namespace.
 * ValdadorExportBusinessUnitsManager reaches it through XmlSeeAlso.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Qualified names reused by the element factory methods. Each local part must equal the name
	 * in the matching XmlElementDecl, or the built element would not match what JAXB expects.
	 */
	private static final QName _ValdadorExportBusinessUnits_QNAME = new QName("http://oracle.e1.bssv.J55DR001/",
			"valdadorExportBusinessUnits");
	private static final QName _ValdadorExportBusinessUnitsResponse_QNAME = new QName("http://oracle.e1.bssv.J55DR001/",
			"valdadorExportBusinessUnitsResponse");
	private static final QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR001/",
			"BusinessServiceException");

	public ObjectFactory() {
	}

	public ValdadorExportBusinessUnitsVoInput createValdadorExportBusinessUnitsVoInput() {
		return new ValdadorExportBusinessUnitsVoInput();
	}

	public ValdadorExportBusinessUnitsVoOutput createValdadorExportBusinessUnitsVoOutput() {
		return new ValdadorExportBusinessUnitsVoOutput();
	}

	public BusinessServiceException createBusinessServiceException() {
		return new BusinessServiceException();
	}

	/**
	 * ValueObject has no fields; it is the shared supertype that the other bound types extend.
	 */
	public ValueObject createValueObject() {
		return new ValueObject();
	}

	public E1XeltoMessage createE1XeltoMessage() {
		return new E1XeltoMessage();
	}

	public ValdadorExportBusinessUnitsElementVoOutput createValdadorExportBusinessUnitsElementVoOutput() {
		return new ValdadorExportBusinessUnitsElementVoOutput();
	}

	public E1XeltoMessages createE1XeltoMessages() {
		return new E1XeltoMessages();
	}

	/**
	 * Passing null as the scope declares a global element, so it can appear as a root of the
	 * message body.
	 */
	@XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR001/", name = "valdadorExportBusinessUnits")
	public JAXBElement<ValdadorExportBusinessUnitsVoInput> createValdadorExportBusinessUnits(
			ValdadorExportBusinessUnitsVoInput value) {
		return new JAXBElement<ValdadorExportBusinessUnitsVoInput>(_ValdadorExportBusinessUnits_QNAME,
				ValdadorExportBusinessUnitsVoInput.class, null, value);
	}

	@XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR001/", name = "valdadorExportBusinessUnitsResponse")
	public JAXBElement<ValdadorExportBusinessUnitsVoOutput> createValdadorExportBusinessUnitsResponse(
			ValdadorExportBusinessUnitsVoOutput value) {
		return new JAXBElement<ValdadorExportBusinessUnitsVoOutput>(_ValdadorExportBusinessUnitsResponse_QNAME,
				ValdadorExportBusinessUnitsVoOutput.class, null, value);
	}

	/**
	 * Same name as the fault element; JAXB uses it to turn the fault detail into a
	 * BusinessServiceException.
	 */
	@XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR001/", name = "BusinessServiceException")
	public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
		return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class,
				null, value);
	}

}
