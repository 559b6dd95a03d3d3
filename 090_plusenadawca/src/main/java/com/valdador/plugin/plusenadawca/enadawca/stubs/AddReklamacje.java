/*
 * JAXB root element addReklamacje holding the required list of ReklamowanaPrzesylkaType entries
 * under reklamowanaPrzesylka.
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
    "reklamowanaPrzesylka"
})
@XmlRootElement(name = "addReklamacje")
public class AddReklamacje {

    @XmlElement(required = true)
    protected List<ReklamowanaPrzesylkaType> reklamowanaPrzesylka;

    // Creates the list on first call and returns that same list, so entries added to it are
    // marshalled with the request.
    public List<ReklamowanaPrzesylkaType> getReklamowanaPrzesylka() {
        if (reklamowanaPrzesylka == null) {
            reklamowanaPrzesylka = new ArrayList<ReklamowanaPrzesylkaType>();
        }
        return this.reklamowanaPrzesylka;
    }

}
