/*
 * JAXB root element for an orderEasyReturnSolutionLabel request. It holds two required AddressType
 * elements followed by optional weight, customsDeclaration, deliveryMethod and description,
 * marshalled in that order. Callers populate it through the setters, and the class performs no
 * checks, so supplying the required addresses rests on the caller or on schema validation.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "senderAddress", "recipientAddress", "weight", "customsDeclaration",
        "deliveryMethod", "description" })
@XmlRootElement(name = "orderEasyReturnSolutionLabel")
public class OrderEasyReturnSolutionLabel {

    // Sender and recipient share AddressType. The required flag only affects the schema, and a
    // null here is simply dropped from the XML.
    @XmlElement(required = true)
    protected AddressType senderAddress;
    @XmlElement(required = true)
    protected AddressType recipientAddress;
    // Integer rather than int, so an unset weight is omitted instead of being sent as 0.
    protected Integer weight;
    protected CustomsDeclarationType customsDeclaration;
    protected DeliveryMethodType deliveryMethod;
    protected String description;

    public AddressType getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(AddressType value) {
        this.senderAddress = value;
    }

    public AddressType getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(AddressType value) {
        this.recipientAddress = value;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer value) {
        this.weight = value;
    }

    public CustomsDeclarationType getCustomsDeclaration() {
        return customsDeclaration;
    }

    public void setCustomsDeclaration(CustomsDeclarationType value) {
        this.customsDeclaration = value;
    }

    public DeliveryMethodType getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(DeliveryMethodType value) {
        this.deliveryMethod = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
