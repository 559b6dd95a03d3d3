/*
 * JAXB-bound request body for the deleteShopEZwroty root element, naming the shop to remove by its
 * numeric id.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"idShop"})
@XmlRootElement(name = "deleteShopEZwroty")
public class DeleteShopEZwroty {

    // Primitive int, so an id that was never set is still marshalled, as 0.
    protected int idShop;

    public int getIdShop() {
        return idShop;
    }

    public void setIdShop(int value) {
        this.idShop = value;
    }

}
