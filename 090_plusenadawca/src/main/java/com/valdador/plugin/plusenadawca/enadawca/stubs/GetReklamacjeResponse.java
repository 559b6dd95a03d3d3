/*
 * JAXB binding for the getReklamacjeResponse element, collecting repeated reklamacja elements into
 * a list of ReklamacjaRozpatrzonaType.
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
    "reklamacja"
})
@XmlRootElement(name = "getReklamacjeResponse")
public class GetReklamacjeResponse {

    // Not marked required, and it stays null until unmarshalling fills it or the getter creates
    // it.
    protected java.util.List<ReklamacjaRozpatrzonaType> reklamacja;

    // Returns that list itself, so callers may add or remove entries.
    public java.util.List<ReklamacjaRozpatrzonaType> getReklamacja() {
        if (reklamacja == null) {
            reklamacja = new ArrayList<ReklamacjaRozpatrzonaType>();
        }
        return this.reklamacja;
    }

}
