/*
 * JAXB binding for the getLibrariesForLegalDepositsResponse element, collecting each repeated
 * libraryForLegalDeposit element into one list of LibraryForLegalDepositType.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "libraryForLegalDeposit"
})
@XmlRootElement(name = "getLibrariesForLegalDepositsResponse")
public class GetLibrariesForLegalDepositsResponse {

    protected List<LibraryForLegalDepositType> libraryForLegalDeposit;

    // Created on first call, so an empty response still returns an empty list; the list returned
    // is the field itself, so changes made to it are marshalled.
    public List<LibraryForLegalDepositType> getLibraryForLegalDeposit() {
        if (libraryForLegalDeposit == null) {
            libraryForLegalDeposit = new ArrayList<LibraryForLegalDepositType>();
        }
        return this.libraryForLegalDeposit;
    }

}
