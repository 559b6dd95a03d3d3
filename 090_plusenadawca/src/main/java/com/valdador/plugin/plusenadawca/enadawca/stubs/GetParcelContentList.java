/*
 * JAXB binding for the getParcelContentList request element, holding one int idKarta.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "idKarta"
})
@XmlRootElement(name = "getParcelContentList")
public class GetParcelContentList {

    // Primitive int: it defaults to 0 when unset or absent from the XML, and it is always
    // marshalled.
    protected int idKarta;

    public int getIdKarta() {
        return idKarta;
    }

    public void setIdKarta(int value) {
        this.idKarta = value;
    }

}
