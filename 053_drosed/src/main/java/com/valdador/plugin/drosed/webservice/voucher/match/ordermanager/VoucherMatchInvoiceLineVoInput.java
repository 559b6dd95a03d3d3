package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for voucherMatchInvoiceLine_voInput complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="voucherMatchInvoiceLine_voInput">
 *   &lt;complexContent>
 *     &lt;extension base="valueObject">
 *       &lt;sequence>
 *         &lt;element name="GLClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="accountNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="amountGross" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="amountTax" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="amountTaxNoTaxable" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="amountTaxable" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="dueDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="nameRemark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="payStatusCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="paymentTermsCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="quantity" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="taxExplanationCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="taxRateArea" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatchInvoiceLine_voInput", propOrder = { "glClass", "accountNumber", "amountGross", "amountTax",
        "amountTaxNoTaxable", "amountTaxable", "dueDate", "nameRemark", "payStatusCode", "paymentTermsCode", "quantity",
        "taxExplanationCode", "taxRateArea" })
public class VoucherMatchInvoiceLineVoInput extends ValueObject {

    // The XML element is GLClass while the Java field is glClass. propOrder lists the Java name,
    // so both must change together if either is renamed. The accessors are getGLClass and
    // setGLClass.
    @XmlElement(name = "GLClass")
    protected String glClass;
    // With FIELD access each remaining field name is its element name. Every element is optional,
    // and null fields are left out of the XML.
    protected String accountNumber;
    // Amounts are xs:decimal held as BigDecimal, so binding does no rounding and keeps the scale.
    // Compare them with compareTo, because equals treats 10.0 and 10.00 as different.
    protected BigDecimal amountGross;
    protected BigDecimal amountTax;
    // amountTaxNoTaxable and amountTaxable are separate elements. Nothing in this class checks
    // that they add up to amountGross.
    protected BigDecimal amountTaxNoTaxable;
    protected BigDecimal amountTaxable;
    // xs:dateTime is kept as an XMLGregorianCalendar. A value whose timezone is undefined is
    // written without an offset.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dueDate;
    protected String nameRemark;
    // payStatusCode, paymentTermsCode and taxExplanationCode are free strings, with no length or
    // value check in this class.
    protected String payStatusCode;
    protected String paymentTermsCode;
    // quantity is also an xs:decimal, so the binding allows fractional quantities.
    protected BigDecimal quantity;
    protected String taxExplanationCode;
    // This element is taxRateArea; the order-line input calls its element taxArea. Code that
    // copies fields between the two types must map these names by hand.
    protected String taxRateArea;

    /**
     * Gets the value of the glClass property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getGLClass() {
        return glClass;
    }

    /**
     * Sets the value of the glClass property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setGLClass(String value) {
        this.glClass = value;
    }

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
     * Gets the value of the amountGross property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountGross() {
        return amountGross;
    }

    /**
     * Sets the value of the amountGross property.
     * 
     * @param value allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountGross(BigDecimal value) {
        this.amountGross = value;
    }

    /**
     * Gets the value of the amountTax property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountTax() {
        return amountTax;
    }

    /**
     * Sets the value of the amountTax property.
     * 
     * @param value allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountTax(BigDecimal value) {
        this.amountTax = value;
    }

    /**
     * Gets the value of the amountTaxNoTaxable property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountTaxNoTaxable() {
        return amountTaxNoTaxable;
    }

    /**
     * Sets the value of the amountTaxNoTaxable property.
     * 
     * @param value allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountTaxNoTaxable(BigDecimal value) {
        this.amountTaxNoTaxable = value;
    }

    /**
     * Gets the value of the amountTaxable property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountTaxable() {
        return amountTaxable;
    }

    /**
     * Sets the value of the amountTaxable property.
     * 
     * @param value allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountTaxable(BigDecimal value) {
        this.amountTaxable = value;
    }

    /**
     * Gets the value of the dueDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getDueDate() {
        // Returns the stored calendar itself, not a copy, so edits made through it change this
        // object.
        return dueDate;
    }

    /**
     * Sets the value of the dueDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setDueDate(XMLGregorianCalendar value) {
        // Stores the caller's calendar object itself. XMLGregorianCalendar is mutable, so changing
        // that object later also changes this line's dueDate.
        this.dueDate = value;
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
     * Gets the value of the payStatusCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPayStatusCode() {
        return payStatusCode;
    }

    /**
     * Sets the value of the payStatusCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPayStatusCode(String value) {
        this.payStatusCode = value;
    }

    /**
     * Gets the value of the paymentTermsCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPaymentTermsCode() {
        return paymentTermsCode;
    }

    /**
     * Sets the value of the paymentTermsCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPaymentTermsCode(String value) {
        this.paymentTermsCode = value;
    }

    /**
     * Gets the value of the quantity property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     * 
     * @param value allowed object is {@link BigDecimal }
     * 
     */
    public void setQuantity(BigDecimal value) {
        this.quantity = value;
    }

    /**
     * Gets the value of the taxExplanationCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTaxExplanationCode() {
        return taxExplanationCode;
    }

    /**
     * Sets the value of the taxExplanationCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTaxExplanationCode(String value) {
        this.taxExplanationCode = value;
    }

    /**
     * Gets the value of the taxRateArea property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTaxRateArea() {
        return taxRateArea;
    }

    /**
     * Sets the value of the taxRateArea property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTaxRateArea(String value) {
        this.taxRateArea = value;
    }

}
