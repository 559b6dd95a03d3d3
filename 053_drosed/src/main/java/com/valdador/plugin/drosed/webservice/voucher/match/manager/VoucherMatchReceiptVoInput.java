package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * FIELD access binds the fields, not the accessors. propOrder sets the child element order on the
 * wire and must list each bound field once. A new field without an entry makes JAXB reject the
 * class when the context is created. Unlike VoucherMatchLineVoInput, this type has amount,
 * orderLineNumber and receiptLineNumber. It uses taxRateArea instead of taxArea and has no
 * accountNumber, amountToMatch or itemNumber.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatchReceipt_voInput", propOrder = { "glClass", "amount", "amountGross", "amountTax",
		"descriptionLine1", "descriptionLine2", "dueDate", "nameRemark", "orderCompany", "orderLineNumber",
		"orderNumber", "orderSuffix", "orderType", "payStatusCode", "paymentTermsCode", "quantity", "receiptLineNumber",
		"subledger", "subledgerType", "taxCode", "taxExplanationCode", "taxRateArea", "vendorRemark" })
public class VoucherMatchReceiptVoInput extends ValueObject {

	// The element name is "GLClass"; the spelling of the accessors has no effect on the XML.
	@XmlElement(name = "GLClass")
	protected String glClass;
	// A null amount is omitted from the XML rather than sent as zero. BigDecimal keeps the given
	// scale, so 100.50 is written as "100.50".
	protected BigDecimal amount;
	protected BigDecimal amountGross;
	protected BigDecimal amountTax;
	protected String descriptionLine1;
	protected String descriptionLine2;
	// Mapped to the schema type xs:dateTime rather than xs:date.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dueDate;
	protected String nameRemark;
	protected String orderCompany;
	// orderLineNumber is a BigDecimal while receiptLineNumber is an Integer. A fractional value
	// such as 1.5 is accepted here but not in receiptLineNumber.
	protected BigDecimal orderLineNumber;
	protected Integer orderNumber;
	protected String orderSuffix;
	protected String orderType;
	protected String payStatusCode;
	protected String paymentTermsCode;
	protected BigDecimal quantity;
	// Integer rather than int, so a missing receipt line number stays null and the element is left
	// out instead of being sent as 0.
	protected Integer receiptLineNumber;
	protected String subledger;
	protected String subledgerType;
	protected String taxCode;
	protected String taxExplanationCode;
	// Named taxRateArea here, not taxArea as in VoucherMatchLineVoInput. The element names differ,
	// so values cannot be moved between the two types by element name alone.
	protected String taxRateArea;
	protected String vendorRemark;

	/**
	 * Gets the value of the gLClass property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGLClass() {
		return glClass;
	}

	/**
	 * Sets the value of the gLClass property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setGLClass(String value) {
		// Stored as given without validation; null drops the element. The same holds for every
		// setter in this class.
		this.glClass = value;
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
		this.amount = value;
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
	 * Gets the value of the descriptionLine1 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescriptionLine1() {
		return descriptionLine1;
	}

	/**
	 * Sets the value of the descriptionLine1 property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDescriptionLine1(String value) {
		this.descriptionLine1 = value;
	}

	/**
	 * Gets the value of the descriptionLine2 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescriptionLine2() {
		return descriptionLine2;
	}

	/**
	 * Sets the value of the descriptionLine2 property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDescriptionLine2(String value) {
		this.descriptionLine2 = value;
	}

	/**
	 * Gets the value of the dueDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getDueDate() {
		return dueDate;
	}

	/**
	 * Sets the value of the dueDate property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setDueDate(XMLGregorianCalendar value) {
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
	 * Gets the value of the orderCompany property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrderCompany() {
		return orderCompany;
	}

	/**
	 * Sets the value of the orderCompany property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOrderCompany(String value) {
		this.orderCompany = value;
	}

	/**
	 * Gets the value of the orderLineNumber property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getOrderLineNumber() {
		return orderLineNumber;
	}

	/**
	 * Sets the value of the orderLineNumber property.
	 * 
	 * @param value allowed object is {@link BigDecimal }
	 * 
	 */
	public void setOrderLineNumber(BigDecimal value) {
		this.orderLineNumber = value;
	}

	/**
	 * Gets the value of the orderNumber property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getOrderNumber() {
		return orderNumber;
	}

	/**
	 * Sets the value of the orderNumber property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setOrderNumber(Integer value) {
		this.orderNumber = value;
	}

	/**
	 * Gets the value of the orderSuffix property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrderSuffix() {
		return orderSuffix;
	}

	/**
	 * Sets the value of the orderSuffix property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOrderSuffix(String value) {
		this.orderSuffix = value;
	}

	/**
	 * Gets the value of the orderType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrderType() {
		return orderType;
	}

	/**
	 * Sets the value of the orderType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOrderType(String value) {
		this.orderType = value;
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
	 * Gets the value of the receiptLineNumber property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getReceiptLineNumber() {
		return receiptLineNumber;
	}

	/**
	 * Sets the value of the receiptLineNumber property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setReceiptLineNumber(Integer value) {
		this.receiptLineNumber = value;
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

	/**
	 * Gets the value of the taxCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaxCode() {
		return taxCode;
	}

	/**
	 * Sets the value of the taxCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTaxCode(String value) {
		this.taxCode = value;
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

	/**
	 * Gets the value of the vendorRemark property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVendorRemark() {
		return vendorRemark;
	}

	/**
	 * Sets the value of the vendorRemark property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVendorRemark(String value) {
		this.vendorRemark = value;
	}

}
