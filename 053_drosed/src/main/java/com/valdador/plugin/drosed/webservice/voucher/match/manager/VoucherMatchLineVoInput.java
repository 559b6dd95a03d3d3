package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Fields are bound directly because of FIELD access, so the getters and setters play no part in
 * the XML. propOrder fixes the order of child elements on the wire and must name every bound field
 * exactly once. A field added without a matching entry makes JAXB reject the class when the
 * context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatchLine_voInput", propOrder = { "glClass", "accountNumber", "amountGross", "amountTax",
		"amountToMatch", "descriptionLine1", "descriptionLine2", "dueDate", "itemNumber", "nameRemark", "orderCompany",
		"orderNumber", "orderSuffix", "orderType", "payStatusCode", "paymentTermsCode", "quantity", "subledger",
		"subledgerType", "taxArea", "taxCode", "taxExplanationCode", "vendorRemark" })
public class VoucherMatchLineVoInput extends ValueObject {

	// The schema element is "GLClass". Without this name JAXB would derive "glClass" from the
	// field, and the element would no longer match the schema. Renaming getGLClass or setGLClass
	// does not change the XML.
	@XmlElement(name = "GLClass")
	protected String glClass;
	// Every field here is optional on the wire: a null field is left out of the marshalled XML
	// instead of being sent empty.
	protected String accountNumber;
	// Amounts use BigDecimal so the decimal digits are sent exactly as given. For example, 12.30
	// goes out as "12.30" with its trailing zero, which a double would not keep.
	protected BigDecimal amountGross;
	protected BigDecimal amountTax;
	protected BigDecimal amountToMatch;
	protected String descriptionLine1;
	protected String descriptionLine2;
	// Mapped to the schema type xs:dateTime rather than xs:date.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dueDate;
	// Integer rather than int, so an unset item number stays null and is omitted instead of being
	// sent as 0.
	protected Integer itemNumber;
	protected String nameRemark;
	protected String orderCompany;
	protected Integer orderNumber;
	protected String orderSuffix;
	protected String orderType;
	protected String payStatusCode;
	protected String paymentTermsCode;
	// Quantity is a BigDecimal, so a fractional quantity such as 2.5 passes through unchanged.
	protected BigDecimal quantity;
	protected String subledger;
	protected String subledgerType;
	protected String taxArea;
	protected String taxCode;
	protected String taxExplanationCode;
	protected String vendorRemark;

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
		// The value is stored as given, with no trimming, length or format check. Null removes the
		// element from the output. The same holds for every setter in this class.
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
	 * Gets the value of the amountToMatch property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getAmountToMatch() {
		return amountToMatch;
	}

	/**
	 * Sets the value of the amountToMatch property.
	 * 
	 * @param value allowed object is {@link BigDecimal }
	 * 
	 */
	public void setAmountToMatch(BigDecimal value) {
		this.amountToMatch = value;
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
	 * Gets the value of the itemNumber property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getItemNumber() {
		return itemNumber;
	}

	/**
	 * Sets the value of the itemNumber property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setItemNumber(Integer value) {
		this.itemNumber = value;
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
	 * Gets the value of the taxArea property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaxArea() {
		return taxArea;
	}

	/**
	 * Sets the value of the taxArea property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTaxArea(String value) {
		this.taxArea = value;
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
