package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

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
        // Lists every subtype, so a JAXB context built from ValueObject also knows them all. A new
        // type extending valueObject must be added here to be bound as one.
        ValdadorExportBankAccountsVoInput.class,
        ValdadorExportBankAccountsAddressVoOutput.class,
        ValdadorExportBankAccountsAccountVoOutput.class,
        E1XeltoMessage.class,
        E1XeltoMessages.class
})
public class ValueObject {


}
