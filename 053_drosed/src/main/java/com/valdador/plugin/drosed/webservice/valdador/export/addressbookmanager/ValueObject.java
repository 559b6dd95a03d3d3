package com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for valueObject complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="valueObject">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueObject")
@XmlSeeAlso({
    // A subclass left out of this list cannot be chosen through xsi:type when a valueObject in
    // this namespace is unmarshalled.
    ValdadorExportAddressBookVoInput.class,
    E1XeltoMessage.class,
    ValdadorExportAddressBookAddressVoOutput.class,
    E1XeltoMessages.class
})
public class ValueObject {


}
