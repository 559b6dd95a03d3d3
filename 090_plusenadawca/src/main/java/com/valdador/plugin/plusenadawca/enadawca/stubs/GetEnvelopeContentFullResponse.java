/*
 * A response type wrapping one list of PrzesylkaFullType entries.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getEnvelopeContentFullResponse")
public class GetEnvelopeContentFullResponse {

    protected List<PrzesylkaFullType> przesylka;
    public List<PrzesylkaFullType> getPrzesylka() {
        // An absent list is replaced by a new empty ArrayList kept in the field, so entries added
        // to it later get marshalled.
        if (przesylka == null) {
            przesylka = new ArrayList<PrzesylkaFullType>();
        }
        return this.przesylka;
    }

}
