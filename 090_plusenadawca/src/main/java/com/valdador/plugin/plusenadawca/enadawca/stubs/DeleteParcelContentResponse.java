/*
 * JAXB root element for the deleteParcelContent reply, holding only a list of error elements.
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
@XmlRootElement(name = "deleteParcelContentResponse")
public class DeleteParcelContentResponse {

    protected List<ErrorType> error;


    // Lazy getter that turns null into an empty ArrayList, so callers can test isEmpty without a
    // null check.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<>();
        }
        return this.error;
    }

}
