/*
 * JAXB-bound response to createShopEZwroty, holding an optional shop id followed by any errors, in
 * the element order that propOrder fixes.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"idShop", "error"})
@XmlRootElement(name = "createShopEZwrotyResponse")
public class CreateShopEZwrotyResponse {

    // Boxed Integer, so an absent idShop element unmarshals as null rather than zero.
    protected Integer idShop;
    protected List<ErrorType> error;


    public Integer getIdShop() {
        return idShop;
    }

    public void setIdShop(Integer value) {
        this.idShop = value;
    }


    // Creates the list on first call and returns that live list, so callers add errors through it;
    // there is no setter.
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
