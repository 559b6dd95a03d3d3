/*
 * JAXB binding for the getListaZgodEZwrotowResponse element: repeated lista entries of
 * OczekujeNaZgodeEZwrotType, then repeated error entries.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "lista",
    "error"
})
@XmlRootElement(name = "getListaZgodEZwrotowResponse")
public class GetListaZgodEZwrotowResponse {

    protected java.util.List<OczekujeNaZgodeEZwrotType> lista;
    protected List<ErrorType> error;

    // Each list getter builds its list on first call and returns the field itself, so callers
    // never get null and additions show up when marshalled.
    public java.util.List<OczekujeNaZgodeEZwrotType> getLista() {
        if (lista == null) {
            lista = new ArrayList<OczekujeNaZgodeEZwrotType>();
        }
        return this.lista;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }

}
