package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One line of the voucher request. JAXB writes it by field in propOrder order, so changing names
 * or order changes the XML sent to the service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherEntryLine_voInput", propOrder = {"amountGross", "amountTax", "amountTaxNoTaxable", "amountTaxable", "dueToDate", "nameRemark", "payStatusCode", "taxCode", "taxExplanationCode", "taxRateArea"})
public class VoucherEntryLineVoInput
    extends ValueObject
{

    // The four amounts are BigDecimal, so exact decimal values are sent. This class does not check
    // that they add up, so keeping gross, tax and taxable amounts consistent is up to the caller.
    protected BigDecimal amountGross;
    protected BigDecimal amountTax;
    protected BigDecimal amountTaxNoTaxable;
    protected BigDecimal amountTaxable;
    // Serialised as an xs:dateTime value built from the fields set on the calendar.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dueToDate;
    protected String nameRemark;
    protected String payStatusCode;
    // Integer rather than int, so the tax code can be left null and omitted instead of being sent
    // as 0.
    protected Integer taxCode;
    protected String taxExplanationCode;
    protected String taxRateArea;

    /**
     * Gets the value of the amountGross property.
     * 
     */
    public BigDecimal getAmountGross() {
        return amountGross;
    }

    /**
     * Sets the value of the amountGross property.
     * 
     */
    public void setAmountGross(BigDecimal value) {
        this.amountGross = value;
    }

    /**
     * Gets the value of the amountTax property.
     * 
     */
    public BigDecimal getAmountTax() {
        return amountTax;
    }

    /**
     * Sets the value of the amountTax property.
     * 
     */
    public void setAmountTax(BigDecimal value) {
        this.amountTax = value;
    }

    /**
     * Gets the value of the amountTaxNoTaxable property.
     * 
     */
    public BigDecimal getAmountTaxNoTaxable() {
        return amountTaxNoTaxable;
    }

    /**
     * Sets the value of the amountTaxNoTaxable property.
     * 
     */
    public void setAmountTaxNoTaxable(BigDecimal value) {
        this.amountTaxNoTaxable = value;
    }

    /**
     * Gets the value of the amountTaxable property.
     * 
     */
    public BigDecimal getAmountTaxable() {
        return amountTaxable;
    }

    /**
     * Sets the value of the amountTaxable property.
     * 
     */
    public void setAmountTaxable(BigDecimal value) {
        this.amountTaxable = value;
    }

    /**
     * Gets the value of the dueToDate property.
     * 
     */
    public XMLGregorianCalendar getDueToDate() {
        return dueToDate;
    }

    /**
     * Sets the value of the dueToDate property.
     * 
     */
    public void setDueToDate(XMLGregorianCalendar value) {
        this.dueToDate = value;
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
     * Gets the value of the payStatusCode property.
     * 
     */
    public String getPayStatusCode() {
        return payStatusCode;
    }

    /**
     * Sets the value of the payStatusCode property.
     * 
     */
    public void setPayStatusCode(String value) {
        this.payStatusCode = value;
    }

    /**
     * Gets the value of the taxCode property.
     * 
     */
    public Integer getTaxCode() {
        return taxCode;
    }

    /**
     * Sets the value of the taxCode property.
     * 
     */
    public void setTaxCode(Integer value) {
        this.taxCode = value;
    }

    /**
     * Gets the value of the taxExplanationCode property.
     * 
     */
    public String getTaxExplanationCode() {
        return taxExplanationCode;
    }

    /**
     * Sets the value of the taxExplanationCode property.
     * 
     */
    public void setTaxExplanationCode(String value) {
        this.taxExplanationCode = value;
    }

    /**
     * Gets the value of the taxRateArea property.
     * 
     */
    public String getTaxRateArea() {
        return taxRateArea;
    }

    /**
     * Sets the value of the taxRateArea property.
     * 
     */
    public void setTaxRateArea(String value) {
        this.taxRateArea = value;
    }

}
