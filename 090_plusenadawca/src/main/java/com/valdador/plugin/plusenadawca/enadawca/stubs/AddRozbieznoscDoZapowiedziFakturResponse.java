/*
 * JAXB root element for the addRozbieznoscDoZapowiedziFaktur reply, whose only content is an
 * optional list of errors.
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
@XmlRootElement(name = "addRozbieznoscDoZapowiedziFakturResponse")
public class AddRozbieznoscDoZapowiedziFakturResponse {

    protected List<ErrorType> error;

    // Creates the list on first access, so callers receive an empty list rather than null.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
