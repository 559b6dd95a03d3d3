package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>
 * Java class for voucherMatchJE_voInput complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="voucherMatchJE_voInput">
 *   &lt;complexContent>
 *     &lt;extension base="valueObject">
 *       &lt;sequence>
 *         &lt;element name="accountNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="amount" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="nameExplanation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="nameRemark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="reference1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="reference2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="subledger" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="subledgerType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatchJE_voInput", propOrder = { "accountNumber", "amount", "nameExplanation", "nameRemark",
        "reference1", "reference2", "subledger", "subledgerType" })
public class VoucherMatchJEVoInput extends ValueObject {

    // Every element is optional and a null field is omitted from the XML. Field names are the
    // element names under FIELD access, so renaming one changes the message.
    protected String accountNumber;
    // amount is a single xs:decimal rather than the gross and tax pair used by the line inputs.
    // BigDecimal keeps the exact scale, and equals treats 5.0 and 5.00 as different.
    protected BigDecimal amount;
    // nameExplanation and nameRemark are distinct elements, and both are optional.
    protected String nameExplanation;
    protected String nameRemark;
    // reference1 and reference2 are independent elements, written in propOrder order. Reordering
    // propOrder reorders the XML, which would then no longer match the schema sequence.
    protected String reference1;
    protected String reference2;
    // subledger and subledgerType are sent as given. This class does not check that one is set
    // when the other is.
    protected String subledger;
    // subledgerType is last in propOrder and so comes last in the XML sequence.
    protected String subledgerType;

    /**
     * Gets the value of the accountNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Sets the value of the accountNumber property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    /**
     * Gets the value of the amount property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Sets the value of the amount property.
     * 
     * @param value allowed object is {@link BigDecimal }
     * 
     */
    public void setAmount(BigDecimal value) {
        // Stores the given BigDecimal unchanged; no scale or rounding is applied before sending.
        this.amount = value;
    }

    /**
     * Gets the value of the nameExplanation property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNameExplanation() {
        return nameExplanation;
    }

    /**
     * Sets the value of the nameExplanation property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNameExplanation(String value) {
        this.nameExplanation = value;
    }

    /**
     * Gets the value of the nameRemark property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNameRemark() {
        return nameRemark;
    }

    /**
     * Sets the value of the nameRemark property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNameRemark(String value) {
        this.nameRemark = value;
    }

    /**
     * Gets the value of the reference1 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReference1() {
        return reference1;
    }

    /**
     * Sets the value of the reference1 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setReference1(String value) {
        this.reference1 = value;
    }

    /**
     * Gets the value of the reference2 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReference2() {
        return reference2;
    }

    /**
     * Sets the value of the reference2 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setReference2(String value) {
        this.reference2 = value;
    }

    /**
     * Gets the value of the subledger property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubledger() {
        return subledger;
    }

    /**
     * Sets the value of the subledger property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSubledger(String value) {
        this.subledger = value;
    }

    /**
     * Gets the value of the subledgerType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubledgerType() {
        return subledgerType;
    }

    /**
     * Sets the value of the subledgerType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSubledgerType(String value) {
        this.subledgerType = value;
    }

}
