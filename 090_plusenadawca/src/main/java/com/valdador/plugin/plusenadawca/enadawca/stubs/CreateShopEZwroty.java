/*
 * JAXB-bound request body for the createShopEZwroty root element, carrying one shop element mapped
 * directly from the field.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"shop"})
@XmlRootElement(name = "createShopEZwroty")
public class CreateShopEZwroty {

    // Setting required only marks the element as mandatory in the schema mapping; setShop accepts
    // null without any check.
    @XmlElement(required = true)
    protected ShopEZwrotyType shop;

    public ShopEZwrotyType getShop() {
        return shop;
    }

    public void setShop(ShopEZwrotyType value) {
        this.shop = value;
    }

}
