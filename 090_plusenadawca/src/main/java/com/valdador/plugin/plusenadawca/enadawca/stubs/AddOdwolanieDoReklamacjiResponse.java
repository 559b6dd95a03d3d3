/*
 * JAXB root element for the addOdwolanieDoReklamacji reply, holding error entries followed by
 * reklamacjaInfo entries. Both lists are optional in the binding.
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
    "error",
    "reklamacjaInfo"
})
@XmlRootElement(name = "addOdwolanieDoReklamacjiResponse")
public class AddOdwolanieDoReklamacjiResponse {

    protected List<ErrorType> error;
    protected List<ReklamacjaInfoType> reklamacjaInfo;

    // Lazily creates the list, so it never returns null; an empty list means no error elements
    // were present.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

    // Lazily created like getError, and returned as the live list rather than a copy.
    public List<ReklamacjaInfoType> getReklamacjaInfo() {
        if (reklamacjaInfo == null) {
            reklamacjaInfo = new ArrayList<ReklamacjaInfoType>();
        }
        return this.reklamacjaInfo;
    }

}
