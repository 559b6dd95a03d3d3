/*
 * JAXB root element for the addReklamacje reply, listing error entries before reklamacjaInfo
 * entries.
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
@XmlRootElement(name = "addReklamacjeResponse")
public class AddReklamacjeResponse {

    protected List<ErrorType> error;
    protected List<ReklamacjaInfoType> reklamacjaInfo;

    // Never returns null; an empty list means the reply carried no error elements.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

    // Lazily created on first call and returned as the live list.
    public List<ReklamacjaInfoType> getReklamacjaInfo() {
        if (reklamacjaInfo == null) {
            reklamacjaInfo = new ArrayList<ReklamacjaInfoType>();
        }
        return this.reklamacjaInfo;
    }

}
