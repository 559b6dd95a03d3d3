package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One invoice line of a voucher match request. Elements are written in propOrder, which lists
 * fields by their Java names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatchInvoiceLine_voInput", propOrder = { "glClass", "accountNumber", "amountGross",
        "amountTax", "amountTaxNoTaxable", "amountTaxable", "dueDate", "nameRemark", "payStatusCode",
        "paymentTermsCode", "quantity", "taxExplanationCode", "taxRateArea" })
public class VoucherMatchInvoiceLineVoInput extends ValueObject {

    // Written as element GLClass while propOrder names the field glClass, so renaming the field
    // means changing propOrder as well.
    @XmlElement(name = "GLClass")
    protected String glClass;
    // accountNumber is a String, so leading zeros and separators are sent exactly as given.
    protected String accountNumber;
    // Amounts use BigDecimal, so decimal values such as 0.1 are sent exactly. Unset amounts stay
    // null and their elements are left out.
    protected BigDecimal amountGross;
    protected BigDecimal amountTax;
    protected BigDecimal amountTaxNoTaxable;
    protected BigDecimal amountTaxable;
    // Marshalled as xs:dateTime, so the calendar's time and timezone parts are sent along with the
    // date.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dueDate;
    // nameRemark and the code fields are passed through as given; nothing here checks their length
    // or allowed values.
    protected String nameRemark;
    protected String payStatusCode;
    protected String paymentTermsCode;
    // BigDecimal allows fractional quantities such as 2.5; no range or sign is checked here.
    protected BigDecimal quantity;
    protected String taxExplanationCode;
    protected String taxRateArea;

    /**
     * Obtiene el valor de la propiedad glClass.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getGLClass() {
        return glClass;
    }

    /**
     * Define el valor de la propiedad glClass.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setGLClass(String value) {
        this.glClass = value;
    }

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
     * Obtiene el valor de la propiedad amountGross.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountGross() {
        return amountGross;
    }

    /**
     * Define el valor de la propiedad amountGross.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountGross(BigDecimal value) {
        // No rounding or scale is applied, so the value keeps the caller's scale; for example,
        // 10.50 is sent as 10.50.
        this.amountGross = value;
    }

    /**
     * Obtiene el valor de la propiedad amountTax.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountTax() {
        return amountTax;
    }

    /**
     * Define el valor de la propiedad amountTax.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountTax(BigDecimal value) {
        this.amountTax = value;
    }

    /**
     * Obtiene el valor de la propiedad amountTaxNoTaxable.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountTaxNoTaxable() {
        return amountTaxNoTaxable;
    }

    /**
     * Define el valor de la propiedad amountTaxNoTaxable.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountTaxNoTaxable(BigDecimal value) {
        this.amountTaxNoTaxable = value;
    }

    /**
     * Obtiene el valor de la propiedad amountTaxable.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getAmountTaxable() {
        return amountTaxable;
    }

    /**
     * Define el valor de la propiedad amountTaxable.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setAmountTaxable(BigDecimal value) {
        this.amountTaxable = value;
    }

    /**
     * Obtiene el valor de la propiedad dueDate.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getDueDate() {
        return dueDate;
    }

    /**
     * Define el valor de la propiedad dueDate.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setDueDate(XMLGregorianCalendar value) {
        // Keeps the caller's calendar object itself, so later changes to that object alter this
        // line.
        this.dueDate = value;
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
     * Obtiene el valor de la propiedad payStatusCode.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPayStatusCode() {
        return payStatusCode;
    }

    /**
     * Define el valor de la propiedad payStatusCode.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPayStatusCode(String value) {
        this.payStatusCode = value;
    }

    /**
     * Obtiene el valor de la propiedad paymentTermsCode.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPaymentTermsCode() {
        return paymentTermsCode;
    }

    /**
     * Define el valor de la propiedad paymentTermsCode.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPaymentTermsCode(String value) {
        this.paymentTermsCode = value;
    }

    /**
     * Obtiene el valor de la propiedad quantity.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Define el valor de la propiedad quantity.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setQuantity(BigDecimal value) {
        this.quantity = value;
    }

    /**
     * Obtiene el valor de la propiedad taxExplanationCode.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTaxExplanationCode() {
        return taxExplanationCode;
    }

    /**
     * Define el valor de la propiedad taxExplanationCode.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTaxExplanationCode(String value) {
        this.taxExplanationCode = value;
    }

    /**
     * Obtiene el valor de la propiedad taxRateArea.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTaxRateArea() {
        return taxRateArea;
    }

    /**
     * Define el valor de la propiedad taxRateArea.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTaxRateArea(String value) {
        this.taxRateArea = value;
    }

}
