/*
 * JAXB binding for the getGuid request element, holding a single int field ilosc.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ilosc"
})
@XmlRootElement(name = "getGuid")
public class GetGuid {

    // Primitive int, so an absent element leaves it at 0 and it is always written when marshalled.
    protected int ilosc;

    public int getIlosc() {
        return ilosc;
    }

    
    public void setIlosc(int value) {
        this.ilosc = value;
    }

}
