package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for valdadorExportPurchaseOrdersOrder_voOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="valdadorExportPurchaseOrdersOrder_voOutput">
 *   <complexContent>
 *     <extension base="{http://oracle.e1.bssv.J55DR008/}valueObject">
 *       <sequence>
 *         <element name="amountOpen" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         <element name="amountReceived" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         <element name="dateTransaction" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         <element name="objectAccount" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="orderCompany" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="orderLine" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         <element name="orderNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         <element name="orderSuffix" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="orderType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="purchasingCostCenter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="subledger" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="subledgerType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="subsidiary" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportPurchaseOrdersOrder_voOutput", propOrder = {
    "amountOpen",
    "amountReceived",
    "dateTransaction",
    "objectAccount",
    "orderCompany",
    "orderLine",
    "orderNumber",
    "orderSuffix",
    "orderType",
    "purchasingCostCenter",
    "subledger",
    "subledgerType",
    "subsidiary"
})
public class ValdadorExportPurchaseOrdersOrderVoOutput
    extends ValueObject
{

    // propOrder above fixes the element sequence in the XML. A new field must be listed there too,
    // or JAXB will reject the class. The amounts are BigDecimal so decimal values keep their exact
    // scale, and both may be null.
    protected BigDecimal amountOpen;
    protected BigDecimal amountReceived;
    // Mapped to xs:dateTime. The calendar may or may not carry a time zone, depending on what the
    // reply contained.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateTransaction;
    protected String objectAccount;
    protected String orderCompany;
    // These are Integer rather than int because both elements are optional. A missing orderLine or
    // orderNumber stays null, so unboxing without a check throws NullPointerException.
    protected Integer orderLine;
    protected Integer orderNumber;
    // All string fields remain null when their element is absent. An element that is present but
    // empty gives an empty string instead.
    protected String orderSuffix;
    protected String orderType;
    protected String purchasingCostCenter;
    protected String subledger;
    protected String subledgerType;
    protected String subsidiary;

    /**
     * Gets the value of the amountOpen property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getAmountOpen() {
        return amountOpen;
    }

    /**
     * Sets the value of the amountOpen property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setAmountOpen(BigDecimal value) {
        // Null leaves the optional amountOpen element out when the object is marshalled.
        this.amountOpen = value;
    }

    /**
     * Gets the value of the amountReceived property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getAmountReceived() {
        return amountReceived;
    }

    /**
     * Sets the value of the amountReceived property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setAmountReceived(BigDecimal value) {
        this.amountReceived = value;
    }

    /**
     * Gets the value of the dateTransaction property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDateTransaction() {
        // This returns the stored calendar itself, so changing it through the returned reference
        // also changes this object.
        return dateTransaction;
    }

    /**
     * Sets the value of the dateTransaction property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDateTransaction(XMLGregorianCalendar value) {
        // The reference is stored as given, so later changes the caller makes to the calendar show
        // up here.
        this.dateTransaction = value;
    }

    /**
     * Gets the value of the objectAccount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectAccount() {
        return objectAccount;
    }

    /**
     * Sets the value of the objectAccount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectAccount(String value) {
        this.objectAccount = value;
    }

    /**
     * Gets the value of the orderCompany property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrderCompany() {
        return orderCompany;
    }

    /**
     * Sets the value of the orderCompany property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrderCompany(String value) {
        this.orderCompany = value;
    }

    /**
     * Gets the value of the orderLine property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getOrderLine() {
        // May return null; see the note on the field.
        return orderLine;
    }

    /**
     * Sets the value of the orderLine property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setOrderLine(Integer value) {
        // Null marks orderLine as absent, and the element is then left out when marshalled.
        this.orderLine = value;
    }

    /**
     * Gets the value of the orderNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getOrderNumber() {
        // May return null; compare with null before unboxing to int.
        return orderNumber;
    }

    /**
     * Sets the value of the orderNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setOrderNumber(Integer value) {
        this.orderNumber = value;
    }

    /**
     * Gets the value of the orderSuffix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrderSuffix() {
        return orderSuffix;
    }

    /**
     * Sets the value of the orderSuffix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrderSuffix(String value) {
        this.orderSuffix = value;
    }

    /**
     * Gets the value of the orderType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrderType() {
        return orderType;
    }

    /**
     * Sets the value of the orderType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrderType(String value) {
        this.orderType = value;
    }

    /**
     * Gets the value of the purchasingCostCenter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPurchasingCostCenter() {
        return purchasingCostCenter;
    }

    /**
     * Sets the value of the purchasingCostCenter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPurchasingCostCenter(String value) {
        this.purchasingCostCenter = value;
    }

    /**
     * Gets the value of the subledger property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubledger() {
        return subledger;
    }

    /**
     * Sets the value of the subledger property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubledger(String value) {
        this.subledger = value;
    }

    /**
     * Gets the value of the subledgerType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubledgerType() {
        return subledgerType;
    }

    /**
     * Sets the value of the subledgerType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubledgerType(String value) {
        this.subledgerType = value;
    }

    /**
     * Gets the value of the subsidiary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubsidiary() {
        return subsidiary;
    }

    /**
     * Sets the value of the subsidiary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubsidiary(String value) {
        this.subsidiary = value;
    }

}
