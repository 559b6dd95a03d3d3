package com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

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

	/**
	 * These QNames must stay equal to the namespace and names in the XmlElementDecl annotations
	 * below, or the wrapped elements will not match.
	 */
	private final static QName _BusinessServiceException_QNAME = new QName("http://oracle.e1.bssv.J55DR002/",
	    "BusinessServiceException");
	private final static QName _ValdadorExportAccountsResponse_QNAME = new QName("http://oracle.e1.bssv.J55DR002/",
	    "valdadorExportAccountsResponse");
	private final static QName _ValdadorExportAccounts_QNAME = new QName("http://oracle.e1.bssv.J55DR002/",
	    "valdadorExportAccounts");
	
	/**
	 * JAXB needs a public no-argument constructor to use the registry.
	 */
	public ObjectFactory() {
	}

	public BusinessServiceException createBusinessServiceException() {
		return new BusinessServiceException();
	}
	
	public ValdadorExportAccountsVoOutput createValdadorExportAccountsVoOutput(){
		return new ValdadorExportAccountsVoOutput();
	}
	
	public ValdadorExportAccountsVoInput createValdadorExportAccountsVoInput(){
		return new ValdadorExportAccountsVoInput();
	}
	
	public ValueObject createValueObject(){
		return new ValueObject();
	}
	
	public E1XeltoMessages createE1XeltoMessages(){
		return new E1XeltoMessages();
	}
	
	public E1XeltoMessage createE1XeltoMessage(){
		return new E1XeltoMessage();
	}
	
	public ValdadorExportAccountsElementVoOutput createValdadorExportAccountsElementVoOutput(){
		return new ValdadorExportAccountsElementVoOutput();
	}
	
	/**
	 * A null scope declares a global element. The overload without a parameter creates the bare
	 * bean instead.
	 */
	@XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR002/", name = "BusinessServiceException")
    public JAXBElement<BusinessServiceException> createBusinessServiceException(BusinessServiceException value) {
		return new JAXBElement<BusinessServiceException>(_BusinessServiceException_QNAME, BusinessServiceException.class, null, value);
    }
	
    /**
     * Wraps the operation result under the response element name that the port's WebResult
     * declares.
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR002/", name = "valdadorExportAccountsResponse")
    public JAXBElement<ValdadorExportAccountsVoOutput> createValdadorExportAccountsResponse(ValdadorExportAccountsVoOutput value) {
		return new JAXBElement<ValdadorExportAccountsVoOutput>(_ValdadorExportAccountsResponse_QNAME, ValdadorExportAccountsVoOutput.class, null, value);
    }
    
    /**
     * Wraps the request under the element name used by the WebParam of valdadorExportAccounts.
     */
    @XmlElementDecl(namespace = "http://oracle.e1.bssv.J55DR002/", name = "valdadorExportAccounts")
    public JAXBElement<ValdadorExportAccountsVoInput> createValdadorExportAccounts(ValdadorExportAccountsVoInput value) {
		return new JAXBElement<ValdadorExportAccountsVoInput>(_ValdadorExportAccounts_QNAME, ValdadorExportAccountsVoInput.class, null, value);
    }
}
