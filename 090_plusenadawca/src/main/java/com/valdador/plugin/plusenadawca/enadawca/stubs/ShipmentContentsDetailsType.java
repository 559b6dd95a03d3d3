package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ShipmentContentsDetailsType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShipmentContentsDetailsType", propOrder = {
    "description",
    "quantity",
    "netWeight",
    "declaredValue",
    "harmonizedSystemCode",
    "originLocationCode"
})
public class ShipmentContentsDetailsType {

    // Elements are written in propOrder sequence, starting here. Description is required by the
    // schema, but a null value is not rejected unless a schema is attached.
    @XmlElement(required = true)
    protected String description;
    // Quantity and declaredValue are primitives, so they are always written and are 0 when never
    // set. A missing element cannot be told apart from zero.
    protected int quantity;
    // A nullable wrapper. When left null, the netWeight element is omitted from the output rather
    // than written as 0.
    protected Integer netWeight;
    protected int declaredValue;
    // Both codes are optional strings. Null leaves the element out, while an empty string still
    // writes an empty element.
    protected String harmonizedSystemCode;
    protected String originLocationCode;

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the quantity property.
     * 
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     * 
     */
    public void setQuantity(int value) {
        this.quantity = value;
    }

    /**
     * Gets the value of the netWeight property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNetWeight() {
        return netWeight;
    }

    /**
     * Sets the value of the netWeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNetWeight(Integer value) {
        this.netWeight = value;
    }

    /**
     * Gets the value of the declaredValue property.
     * 
     */
    public int getDeclaredValue() {
        return declaredValue;
    }

    /**
     * Sets the value of the declaredValue property.
     * 
     */
    public void setDeclaredValue(int value) {
        this.declaredValue = value;
    }

    /**
     * Gets the value of the harmonizedSystemCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHarmonizedSystemCode() {
        return harmonizedSystemCode;
    }

    /**
     * Sets the value of the harmonizedSystemCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHarmonizedSystemCode(String value) {
        this.harmonizedSystemCode = value;
    }

    /**
     * Gets the value of the originLocationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginLocationCode() {
        return originLocationCode;
    }

    /**
     * Sets the value of the originLocationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginLocationCode(String value) {
        this.originLocationCode = value;
    }

}
