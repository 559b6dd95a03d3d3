/*
 * JAXB binding for the getKartyResponse element: a sequence of karta entries followed by error
 * entries, each unmarshalled into its own list.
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
    "karta",
    "error"
})
@XmlRootElement(name = "getKartyResponse")
public class GetKartyResponse {

    protected java.util.List<KartaType> karta;
    protected List<ErrorType> error;

    // Both getters create their list on first call, so a response with no karta or error elements
    // yields empty lists rather than null.
    public java.util.List<KartaType> getKarta() {
        if (karta == null) {
            karta = new ArrayList<KartaType>();
        }
        return this.karta;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }

}
