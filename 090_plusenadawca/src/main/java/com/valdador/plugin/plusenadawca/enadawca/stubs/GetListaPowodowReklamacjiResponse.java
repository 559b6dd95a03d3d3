/*
 * JAXB binding for the getListaPowodowReklamacjiResponse element, holding repeated
 * kategoriePowodowReklamacji entries in one list.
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
    "kategoriePowodowReklamacji"
})
@XmlRootElement(name = "getListaPowodowReklamacjiResponse")
public class GetListaPowodowReklamacjiResponse {

    // required = true affects only the schema mapping; a response with no such elements still
    // unmarshals, leaving the field null until the getter runs.
    @XmlElement(required = true)
    protected java.util.List<KategoriePowodowReklamacjiType> kategoriePowodowReklamacji;

    // Returns the live list, creating it when null; there is no setter to replace it.
    public java.util.List<KategoriePowodowReklamacjiType> getKategoriePowodowReklamacji() {
        if (kategoriePowodowReklamacji == null) {
            kategoriePowodowReklamacji = new ArrayList<KategoriePowodowReklamacjiType>();
        }
        return this.kategoriePowodowReklamacji;
    }

}
