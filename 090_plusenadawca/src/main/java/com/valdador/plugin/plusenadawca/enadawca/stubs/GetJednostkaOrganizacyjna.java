/*
 * JAXB binding for the getJednostkaOrganizacyjna request element, wrapping one optional jednostka
 * element of type JednostkaOrganizacyjnaType.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "jednostka"
})
@XmlRootElement(name = "getJednostkaOrganizacyjna")
public class GetJednostkaOrganizacyjna {

    // Left null when not set; JAXB then omits the element from the output instead of writing an
    // empty one.
    protected JednostkaOrganizacyjnaType jednostka;

    public JednostkaOrganizacyjnaType getJednostka() {
        return jednostka;
    }

    public void setJednostka(JednostkaOrganizacyjnaType value) {
        this.jednostka = value;
    }

}
