/*
 * A response type carrying a list of PrzesylkaType entries and a list of ErrorType entries, both
 * read as empty lists rather than null.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getEnvelopeBuforResponse")
public class GetEnvelopeBuforResponse {

    protected List<PrzesylkaType> przesylka;
    protected List<ErrorType> error;
    public List<PrzesylkaType> getPrzesylka() {
        // Creating the list on first access gives an empty list when no elements matched, and the
        // list returned is live.
        if (przesylka == null) {
            przesylka = new ArrayList<PrzesylkaType>();
        }
        return this.przesylka;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
