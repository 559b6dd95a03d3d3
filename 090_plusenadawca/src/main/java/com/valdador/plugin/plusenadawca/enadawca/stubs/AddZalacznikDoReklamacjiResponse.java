/*
 * JAXB root element for the addZalacznikDoReklamacji reply, whose only content is an optional list
 * of errors.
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
@XmlRootElement(name = "addZalacznikDoReklamacjiResponse")
public class AddZalacznikDoReklamacjiResponse {

    protected List<ErrorType> error;

    // Creates the list on first access and returns the same live list afterwards.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
