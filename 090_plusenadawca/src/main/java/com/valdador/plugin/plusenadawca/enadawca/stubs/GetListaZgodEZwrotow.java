/*
 * JAXB binding for the getListaZgodEZwrotow request element, with an optional status enum followed
 * by an optional idShop integer, in that order.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "idShop"
})
@XmlRootElement(name = "getListaZgodEZwrotow")
public class GetListaZgodEZwrotow {

    // The enum is written and read as its XML string value.
    @XmlSchemaType(name = "string")
    protected StatusZgodyEZwrotNameType status;
    // Boxed Integer rather than a primitive, so null means the element is omitted instead of being
    // sent as 0.
    protected Integer idShop;

    public StatusZgodyEZwrotNameType getStatus() {
        return status;
    }

    public void setStatus(StatusZgodyEZwrotNameType value) {
        this.status = value;
    }

    public Integer getIdShop() {
        return idShop;
    }

    public void setIdShop(Integer value) {
        this.idShop = value;
    }

}
