/*
 * Holds one exported purchase-order entry, as returned in the orders list of
 * ValdadorExportPurchaseOrdersVoOutput. It carries the open and received amounts, a transaction
 * timestamp, the order company, number, suffix and type, and several accounting strings. JAXB
 * binds each protected field directly, in propOrder sequence, to the XML type
 * valdadorExportPurchaseOrdersOrder_voOutput. The getters and setters only read and write those
 * fields.
 */
package com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valdadorExportPurchaseOrdersOrder_voOutput", propOrder = {
        "amountOpen",
        "amountReceived",
        "dateTransaction",
        "objectAccount",
        "orderCompany",
        "orderNumber",
        "orderSuffix",
        "orderType",
        "purchasingCostCenter",
        "subledger",
        "subledgerType",
        "subsidiary"
})
public class ValdadorExportPurchaseOrdersOrderVoOutput
        extends ValueObject {

    // BigDecimal keeps the decimal amounts exact. A missing element leaves the field null, so
    // callers must check for null before doing arithmetic on either amount.
    protected BigDecimal amountOpen;
    protected BigDecimal amountReceived;
    // The field is bound as xs:dateTime, so it carries both the date and the time of day, with an
    // optional time zone. XMLGregorianCalendar leaves fields undefined when the XML omits them.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateTransaction;
    // The remaining fields are plain strings taken exactly as sent. Nothing here trims, pads or
    // validates them.
    protected String objectAccount;
    protected String orderCompany;
    // Integer rather than int, so a missing order number stays null instead of defaulting to 0,
    // unlike requestMappingIndex in E1XeltoMessage.
    protected Integer orderNumber;
    protected String orderSuffix;
    protected String orderType;
    protected String purchasingCostCenter;
    protected String subledger;
    protected String subledgerType;
    protected String subsidiary;

    public BigDecimal getAmountOpen() {
        return amountOpen;
    }

    public void setAmountOpen(BigDecimal value) {
        this.amountOpen = value;
    }

    public BigDecimal getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(BigDecimal value) {
        this.amountReceived = value;
    }

    public XMLGregorianCalendar getDateTransaction() {
        return dateTransaction;
    }

    public void setDateTransaction(XMLGregorianCalendar value) {
        this.dateTransaction = value;
    }

    public String getObjectAccount() {
        return objectAccount;
    }

    public void setObjectAccount(String value) {
        this.objectAccount = value;
    }

    public String getOrderCompany() {
        return orderCompany;
    }

    public void setOrderCompany(String value) {
        this.orderCompany = value;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer value) {
        this.orderNumber = value;
    }

    public String getOrderSuffix() {
        return orderSuffix;
    }

    public void setOrderSuffix(String value) {
        this.orderSuffix = value;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String value) {
        this.orderType = value;
    }

    public String getPurchasingCostCenter() {
        return purchasingCostCenter;
    }

    public void setPurchasingCostCenter(String value) {
        this.purchasingCostCenter = value;
    }

    public String getSubledger() {
        return subledger;
    }

    public void setSubledger(String value) {
        this.subledger = value;
    }

    public String getSubledgerType() {
        return subledgerType;
    }

    public void setSubledgerType(String value) {
        this.subledgerType = value;
    }

    public String getSubsidiary() {
        return subsidiary;
    }

    public void setSubsidiary(String value) {
        this.subsidiary = value;
    }

}
