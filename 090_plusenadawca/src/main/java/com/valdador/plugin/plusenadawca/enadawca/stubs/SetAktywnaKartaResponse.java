/*
 * Root response element setAktywnaKartaResponse, whose only content is a repeatable error element.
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
    "error"
})
@XmlRootElement(name = "setAktywnaKartaResponse")
public class SetAktywnaKartaResponse {

    protected List<ErrorType> error;

    // Creates the list on the first call and returns it live, so callers read or append errors
    // through it; an empty list means the response held no error elements.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
