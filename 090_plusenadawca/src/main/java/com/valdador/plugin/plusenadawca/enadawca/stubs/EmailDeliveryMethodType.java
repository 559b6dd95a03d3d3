/*
 * JAXB subtype of DeliveryMethodType that carries a single required email element. It is the
 * subclass listed in that base type's @XmlSeeAlso.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailDeliveryMethodType", propOrder = {
    "email"
})
public class EmailDeliveryMethodType
    extends DeliveryMethodType {

    // Stored as free text, and no address format is checked here.
    @XmlElement(required = true)
    protected String email;


    public String getEmail() {
        return email;
    }


    public void setEmail(String value) {
        this.email = value;
    }

}
