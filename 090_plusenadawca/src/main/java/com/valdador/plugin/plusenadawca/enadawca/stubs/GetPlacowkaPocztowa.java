/*
 * JAXB binding for the getPlacowkaPocztowa request element, carrying a list of integer pni values.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pni"
})
@XmlRootElement(name = "getPlacowkaPocztowa")
public class GetPlacowkaPocztowa {
    
    // Each Integer in the list becomes a separate pni element in list order, and an empty list
    // writes none.
    @XmlElement(type = java.lang.Integer.class)
    protected java.util.List<java.lang.Integer> pni;

    // Built on first access, so callers add values directly to this list.
    public java.util.List<java.lang.Integer> getPni() {
        if (pni == null) {
            pni = new ArrayList<Integer>();
        }
        return this.pni;
    }

}
