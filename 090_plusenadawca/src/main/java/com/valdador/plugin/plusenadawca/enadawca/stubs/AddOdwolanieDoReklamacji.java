/*
 * JAXB root element addOdwolanieDoReklamacji carrying one or more ReklamowanaPrzesylkaType entries
 * under reklamacja.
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
    "reklamacja"
})
@XmlRootElement(name = "addOdwolanieDoReklamacji")
public class AddOdwolanieDoReklamacji {

    @XmlElement(required = true)
    protected List<ReklamowanaPrzesylkaType> reklamacja;

    // There is no setter: the list is created on first access, and callers fill it by adding to
    // the returned live list.
    public List<ReklamowanaPrzesylkaType> getReklamacja() {
        if (reklamacja == null) {
            reklamacja = new ArrayList<ReklamowanaPrzesylkaType>();
        }
        return this.reklamacja;
    }

}
