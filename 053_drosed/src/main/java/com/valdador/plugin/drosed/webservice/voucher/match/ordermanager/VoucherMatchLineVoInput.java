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
 * Java class for voucherMatchLine_voInput complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="voucherMatchLine_voInput">
 *   &lt;complexContent>
 *     &lt;extension base="valueObject">
 *       &lt;sequence>
 *         &lt;element name="GLClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="accountNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="amountGross" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="amountTax" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="amountToMatch" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="descriptionLine1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="descriptionLine2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dueDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="itemNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="nameRemark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="orderCompany" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="orderNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="orderSuffix" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="orderType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="payStatusCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="paymentTermsCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="quantity" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="subledger" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="subledgerType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="taxArea" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="taxCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="taxExplanationCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="vendorRemark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatchLine_voInput", propOrder = { "glClass", "accountNumber", "amountGross", "amountTax",
        "amountToMatch", "descriptionLine1", "descriptionLine2", "dueDate", "itemNumber", "nameRemark", "orderCompany",
        "orderNumber", "orderSuffix", "orderType", "payStatusCode", "paymentTermsCode", "quantity", "subledger",
        "subledgerType", "taxArea", "taxCode", "taxExplanationCode", "vendorRemark" })
public class VoucherMatchLineVoInput extends ValueObject {

    // The element is GLClass and the Java field is glClass. propOrder and this annotation must
    // agree, and the accessors are getGLClass and setGLClass.
    @XmlElement(name = "GLClass")
    protected String glClass;
    // Under FIELD access the field names below are the element names. Every element is optional,
    // and a null field is omitted from the XML.
    protected String accountNumber;
    // Amounts are xs:decimal bound to BigDecimal with no rounding. equals also compares scale, so
    // use compareTo when checking amounts such as 10.0 against 10.00.
    protected BigDecimal amountGross;
    // amountTax is independent of amountGross; no sum or difference is computed here.
    protected BigDecimal amountTax;
    // amountToMatch is its own element. Nothing in this class relates it to amountGross or
    // amountTax.
    protected BigDecimal amountToMatch;
    // descriptionLine1 and descriptionLine2 are separate elements, and no length limit is enforced
    // here.
    protected String descriptionLine1;
    protected String descriptionLine2;
    // dueDate is an xs:dateTime held as an XMLGregorianCalendar. An undefined timezone is written
    // without an offset.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dueDate;
    // Integer rather than int, so the element can be absent. Values are limited to the xs:int
    // range, -2147483648 to 2147483647.
    protected Integer itemNumber;
    // nameRemark and vendorRemark are different elements, and both are optional.
    protected String nameRemark;
    // orderCompany, orderNumber, orderSuffix and orderType are sent as four separate elements.
    // This class does not check that they are filled together.
    protected String orderCompany;
    // A nullable Integer like itemNumber, so unboxing a missing orderNumber throws
    // NullPointerException.
    protected Integer orderNumber;
    protected String orderSuffix;
    protected String orderType;
    // payStatusCode and paymentTermsCode are different elements despite their similar names;
    // mixing them up sends a value under the wrong element.
    protected String payStatusCode;
    protected String paymentTermsCode;
    // quantity is an xs:decimal, so fractional values pass through unchanged.
    protected BigDecimal quantity;
    // subledger and subledgerType are independent optional strings.
    protected String subledger;
    protected String subledgerType;
    // This element is taxArea, whereas VoucherMatchInvoiceLineVoInput has taxRateArea and no
    // taxCode. The two types therefore cannot share one field mapping.
    protected String taxArea;
    protected String taxCode;
    // taxExplanationCode has the same name in the invoice-line input, so this one field can be
    // copied across directly.
    protected String taxExplanationCode;
    // vendorRemark is last in propOrder. A new field must also be added to propOrder, or JAXB
    // rejects the class when the context is built.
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
        // No scale or rounding is applied to the stored value.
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
        // Returns the stored calendar, not a copy.
        return dueDate;
    }

    /**
     * Sets the value of the dueDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setDueDate(XMLGregorianCalendar value) {
        // Keeps the caller's calendar instance. XMLGregorianCalendar is mutable, so later changes
        // to it alter this line.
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
        // Accepts null, which drops itemNumber from the XML.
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
        // Accepts null, in which case the orderNumber element is omitted.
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
