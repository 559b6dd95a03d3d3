/*
 * JAXB binding for the getKarty request element, which carries zero or more idKarta integer
 * elements.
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
    "idKarta"
})
@XmlRootElement(name = "getKarty")
public class GetKarty {

    // Each list entry becomes its own idKarta element in list order, and an empty list produces no
    // idKarta elements at all.
    @XmlElement(type = Integer.class)
    protected java.util.List<java.lang.Integer> idKarta;

    public java.util.List<java.lang.Integer> getIdKarta() {
        if (idKarta == null) {
            idKarta = new ArrayList<Integer>();
        }
        return this.idKarta;
    }

}
