/*
 * Root request element setAktywnaKarta, whose only content is an idKarta child element.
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
@XmlRootElement(name = "setAktywnaKarta")
public class SetAktywnaKarta {

    // As a primitive int, an unset idKarta is 0 and is still marshalled as 0.
    protected int idKarta;

    public int getIdKarta() {
        return idKarta;
    }

    public void setIdKarta(int value) {
        this.idKarta = value;
    }

}
