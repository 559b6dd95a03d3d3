package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * One journal entry line of a voucher match request. propOrder fixes the element order, and
 * elements take their field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatchJE_voInput", propOrder = { "accountNumber", "amount", "nameExplanation", "nameRemark",
        "reference1", "reference2", "subledger", "subledgerType" })
public class VoucherMatchJEVoInput extends ValueObject {

    // Any field may be null. None is marked nillable, so a null field is left out of the XML.
    protected String accountNumber;
    // BigDecimal keeps the amount exact and sends it with the scale given. Its sign is not checked
    // here.
    protected BigDecimal amount;
    protected String nameExplanation;
    protected String nameRemark;
    protected String reference1;
    protected String reference2;
    // subledger and subledgerType are separate Strings; nothing here requires them to be set
    // together.
    protected String subledger;
    protected String subledgerType;

    /**
     * Obtiene el valor de la propiedad accountNumber.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Define el valor de la propiedad accountNumber.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    /**
     * Obtiene el valor de la propiedad amount.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Define el valor de la propiedad amount.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setAmount(BigDecimal value) {
        // Stores the caller's BigDecimal as is; BigDecimal is immutable, so sharing the object
        // cannot change this entry.
        this.amount = value;
    }

    /**
     * Obtiene el valor de la propiedad nameExplanation.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNameExplanation() {
        return nameExplanation;
    }

    /**
     * Define el valor de la propiedad nameExplanation.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNameExplanation(String value) {
        this.nameExplanation = value;
    }

    /**
     * Obtiene el valor de la propiedad nameRemark.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNameRemark() {
        return nameRemark;
    }

    /**
     * Define el valor de la propiedad nameRemark.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNameRemark(String value) {
        this.nameRemark = value;
    }

    /**
     * Obtiene el valor de la propiedad reference1.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReference1() {
        return reference1;
    }

    /**
     * Define el valor de la propiedad reference1.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setReference1(String value) {
        this.reference1 = value;
    }

    /**
     * Obtiene el valor de la propiedad reference2.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReference2() {
        return reference2;
    }

    /**
     * Define el valor de la propiedad reference2.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setReference2(String value) {
        this.reference2 = value;
    }

    /**
     * Obtiene el valor de la propiedad subledger.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubledger() {
        return subledger;
    }

    /**
     * Define el valor de la propiedad subledger.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSubledger(String value) {
        this.subledger = value;
    }

    /**
     * Obtiene el valor de la propiedad subledgerType.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubledgerType() {
        return subledgerType;
    }

    /**
     * Define el valor de la propiedad subledgerType.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSubledgerType(String value) {
        this.subledgerType = value;
    }

}
