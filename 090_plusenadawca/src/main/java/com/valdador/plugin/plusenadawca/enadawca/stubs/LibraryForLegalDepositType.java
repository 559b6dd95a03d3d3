/*
 * JAXB-bound data holder for the LibraryForLegalDepositType XML complex type. Its seven string
 * fields map one-to-one onto child elements, which are written and read in the propOrder sequence.
 * Callers fill it through the setters before marshalling, and JAXB fills the fields directly when
 * unmarshalling.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields themselves rather than the getters and
 * setters, so any logic added to an accessor is bypassed during marshalling and unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LibraryForLegalDepositType", propOrder = { "idLibraryForLegalDeposit", "libraryName", "street",
        "houseNumber", "apartmentNumber", "zipCode", "city" })
public class LibraryForLegalDepositType {

    // Required is recorded in the schema only; nothing in this class rejects a null, and a null
    // value is simply left out of the marshalled XML.
    @XmlElement(required = true)
    protected String idLibraryForLegalDeposit;
    @XmlElement(required = true)
    protected String libraryName;
    // The five address fields are optional, and any left null produces no element.
    protected String street;
    protected String houseNumber;
    protected String apartmentNumber;
    protected String zipCode;
    protected String city;

    public String getIdLibraryForLegalDeposit() {
        return idLibraryForLegalDeposit;
    }

    public void setIdLibraryForLegalDeposit(String value) {
        this.idLibraryForLegalDeposit = value;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public void setLibraryName(String value) {
        this.libraryName = value;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String value) {
        this.houseNumber = value;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public void setApartmentNumber(String value) {
        this.apartmentNumber = value;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }
}
