package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Input entry passed inside the voucher request. JAXB writes the fields by field access in
 * propOrder order, so renaming or reordering them changes the XML that is sent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherEntryJE_voInput", propOrder = {"accountNumber", "amount", "nameExplanation", "nameRemark", "reference1", "reference2", "subledger", "subledgerType"})
public class VoucherEntryJEVoInput
    extends ValueObject
{

    // Every field is an object type, so any of them may be left null; JAXB then leaves that
    // element out of the request.
    protected String accountNumber;
    // BigDecimal keeps the exact decimal amount. For example, 10.10 is sent as written, with no
    // binary rounding as a double would give.
    protected BigDecimal amount;
    protected String nameExplanation;
    protected String nameRemark;
    protected String reference1;
    protected String reference2;
    protected String subledger;
    protected String subledgerType;

    /**
     * Gets the value of the accountNumber property.
     * 
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Sets the value of the accountNumber property.
     * 
     */
    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    /**
     * Gets the value of the amount property.
     * 
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Sets the value of the amount property.
     * 
     */
    public void setAmount(BigDecimal value) {
        this.amount = value;
    }

    /**
     * Gets the value of the nameExplanation property.
     * 
     */
    public String getNameExplanation() {
        return nameExplanation;
    }

    /**
     * Sets the value of the nameExplanation property.
     * 
     */
    public void setNameExplanation(String value) {
        this.nameExplanation = value;
    }

    /**
     * Gets the value of the nameRemark property.
     * 
     */
    public String getNameRemark() {
        return nameRemark;
    }

    /**
     * Sets the value of the nameRemark property.
     * 
     */
    public void setNameRemark(String value) {
        this.nameRemark = value;
    }

    /**
     * Gets the value of the reference1 property.
     * 
     */
    public String getReference1() {
        return reference1;
    }

    /**
     * Sets the value of the reference1 property.
     * 
     */
    public void setReference1(String value) {
        this.reference1 = value;
    }

    /**
     * Gets the value of the reference2 property.
     * 
     */
    public String getReference2() {
        return reference2;
    }

    /**
     * Sets the value of the reference2 property.
     * 
     */
    public void setReference2(String value) {
        this.reference2 = value;
    }

    /**
     * Gets the value of the subledger property.
     * 
     */
    public String getSubledger() {
        return subledger;
    }

    /**
     * Sets the value of the subledger property.
     * 
     */
    public void setSubledger(String value) {
        this.subledger = value;
    }

    /**
     * Gets the value of the subledgerType property.
     * 
     */
    public String getSubledgerType() {
        return subledgerType;
    }

    /**
     * Sets the value of the subledgerType property.
     * 
     */
    public void setSubledgerType(String value) {
        this.subledgerType = value;
    }

}
