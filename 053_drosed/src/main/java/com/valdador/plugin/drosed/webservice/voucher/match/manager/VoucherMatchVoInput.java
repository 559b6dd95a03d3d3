package com.valdador.plugin.drosed.webservice.voucher.match.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * With FIELD access the XML comes from the fields, so element names follow field names. nr_ksef
 * and data_wplywu_ksef keep their underscores even though the accessors are getNrKsef and
 * getDataWplywuKsef. propOrder fixes the element order, with glDate first and the two underscore
 * fields last. It must name every bound field once, lists included; a field left out makes JAXB
 * reject the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatch_voInput", propOrder = { "glDate", "bankAccountIBAN", "bankAccountType", "branchPlant",
		"currencyCode", "currencyExchangeRate", "documentCompany", "documentNumber", "documentType", "execute",
		"invoiceDate", "journalEntries", "journalMatchEntries", "lines", "origDocumentCompany", "origDocumentNumber",
		"origDocumentType", "origInvoiceNumber", "payeeAddress", "paymentInstrument", "paymentTermsCode", "receipts",
		"sentToAddress", "supplierAddress", "taxLiabilityDate", "taxServiceDate", "vendorInvoiceNumber",
		"versionP0411", "versionP4314", "nr_ksef", "data_wplywu_ksef" })
public class VoucherMatchVoInput extends ValueObject {

	// The element name is "GLDate"; the field alone would produce "glDate".
	@XmlElement(name = "GLDate")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar glDate;
	protected String bankAccountIBAN;
	protected String bankAccountType;
	protected String branchPlant;
	protected String currencyCode;
	// BigDecimal keeps the rate exactly as given, so 4.3215 goes out as "4.3215". A double cannot
	// hold such decimals exactly.
	protected BigDecimal currencyExchangeRate;
	protected String documentCompany;
	// Integer rather than int, so an unset number stays null and is omitted, not sent as 0. The
	// same holds for the other Integer fields here.
	protected Integer documentNumber;
	protected String documentType;
	// execute is a plain String; no allowed values are checked in this class.
	protected String execute;
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar invoiceDate;
	// Because the list is nillable, a null item inside it is written as an element marked xsi:nil
	// rather than dropped, so list positions are kept. A null list writes no elements at all.
	@XmlElement(nillable = true)
	protected List<VoucherMatchJEVoInput> journalEntries;
	@XmlElement(nillable = true)
	protected List<VoucherMatchLineVoInput> journalMatchEntries;
	@XmlElement(nillable = true)
	protected List<VoucherMatchInvoiceLineVoInput> lines;
	protected String origDocumentCompany;
	protected Integer origDocumentNumber;
	protected String origDocumentType;
	protected String origInvoiceNumber;
	protected Integer payeeAddress;
	protected String paymentInstrument;
	protected String paymentTermsCode;
	// receipts follows the same nillable rule as the other three lists.
	@XmlElement(nillable = true)
	protected List<VoucherMatchReceiptVoInput> receipts;
	protected Integer sentToAddress;
	protected Integer supplierAddress;
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar taxLiabilityDate;
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar taxServiceDate;
	protected String vendorInvoiceNumber;
	protected String versionP0411;
	protected String versionP4314;
	// The field name is the element name. Renaming it to match the accessor would change the
	// element the service receives.
	protected String nr_ksef;
	// Typed as xs:dateTime, like the other dates in this class.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar data_wplywu_ksef;

	/**
	 * Gets the value of the gLDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getGLDate() {
		return glDate;
	}

	/**
	 * Sets the value of the gLDate property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setGLDate(XMLGregorianCalendar value) {
		this.glDate = value;
	}

	/**
	 * Gets the value of the bankAccountIBAN property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBankAccountIBAN() {
		return bankAccountIBAN;
	}

	/**
	 * Sets the value of the bankAccountIBAN property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setBankAccountIBAN(String value) {
		this.bankAccountIBAN = value;
	}

	/**
	 * Gets the value of the bankAccountType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBankAccountType() {
		return bankAccountType;
	}

	/**
	 * Sets the value of the bankAccountType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setBankAccountType(String value) {
		this.bankAccountType = value;
	}

	/**
	 * Gets the value of the branchPlant property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBranchPlant() {
		return branchPlant;
	}

	/**
	 * Sets the value of the branchPlant property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setBranchPlant(String value) {
		this.branchPlant = value;
	}

	/**
	 * Gets the value of the currencyCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Sets the value of the currencyCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCurrencyCode(String value) {
		this.currencyCode = value;
	}

	/**
	 * Gets the value of the currencyExchangeRate property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getCurrencyExchangeRate() {
		return currencyExchangeRate;
	}

	/**
	 * Sets the value of the currencyExchangeRate property.
	 * 
	 * @param value allowed object is {@link BigDecimal }
	 * 
	 */
	public void setCurrencyExchangeRate(BigDecimal value) {
		this.currencyExchangeRate = value;
	}

	/**
	 * Gets the value of the documentCompany property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDocumentCompany() {
		return documentCompany;
	}

	/**
	 * Sets the value of the documentCompany property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDocumentCompany(String value) {
		this.documentCompany = value;
	}

	/**
	 * Gets the value of the documentNumber property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getDocumentNumber() {
		return documentNumber;
	}

	/**
	 * Sets the value of the documentNumber property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setDocumentNumber(Integer value) {
		this.documentNumber = value;
	}

	/**
	 * Gets the value of the documentType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDocumentType() {
		return documentType;
	}

	/**
	 * Sets the value of the documentType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDocumentType(String value) {
		this.documentType = value;
	}

	/**
	 * Gets the value of the execute property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExecute() {
		return execute;
	}

	/**
	 * Sets the value of the execute property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setExecute(String value) {
		this.execute = value;
	}

	/**
	 * Gets the value of the invoiceDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getInvoiceDate() {
		return invoiceDate;
	}

	/**
	 * Sets the value of the invoiceDate property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setInvoiceDate(XMLGregorianCalendar value) {
		this.invoiceDate = value;
	}

	/**
	 * Gets the value of the journalEntries property, which may be null.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getNewJournalEntries().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link VoucherMatchJEVoInput }
	 * 
	 * 
	 */
	public List<VoucherMatchJEVoInput> getJournalEntries() {
		// May return null when nothing was set or added. Check before iterating, or use
		// getNewJournalEntries.
		return journalEntries;
	}

	/**
	 * Gets the journalEntries list, creating it if absent.
	 * 
	 * @return live list of {@link VoucherMatchJEVoInput }
	 * 
	 */
	public List<VoucherMatchJEVoInput> getNewJournalEntries() {
		// The list is created only on first use, and later calls return that same list. There is
		// no setter, so this is the only way to fill the list from code.
		if (journalEntries == null) {
			journalEntries = new ArrayList<VoucherMatchJEVoInput>();
		}
		// The live field is returned, not a copy, so items added to it are what gets marshalled.
		return this.journalEntries;
	}

	/**
	 * Gets the value of the journalMatchEntries property, which may be null.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getNewJournalMatchEntries().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link VoucherMatchLineVoInput }
	 * 
	 * 
	 */
	public List<VoucherMatchLineVoInput> getJournalMatchEntries() {
		return journalMatchEntries;
	}

	/**
	 * Gets the journalMatchEntries list, creating it if absent.
	 * 
	 * @return live list of {@link VoucherMatchLineVoInput }
	 * 
	 */
	public List<VoucherMatchLineVoInput> getNewJournalMatchEntries() {
		// Same lazy creation as getNewJournalEntries; the returned list is the one that is
		// marshalled.
		if (journalMatchEntries == null) {
			journalMatchEntries = new ArrayList<VoucherMatchLineVoInput>();
		}
		return this.journalMatchEntries;
	}

	/**
	 * Gets the value of the lines property, which may be null.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getNewLines().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link VoucherMatchInvoiceLineVoInput }
	 * 
	 * 
	 */
	public List<VoucherMatchInvoiceLineVoInput> getLines() {
		return lines;
	}

	/**
	 * Gets the lines list, creating it if absent.
	 * 
	 * @return live list of {@link VoucherMatchInvoiceLineVoInput }
	 * 
	 */
	public List<VoucherMatchInvoiceLineVoInput> getNewLines() {
		// Same lazy creation as getNewJournalEntries; the returned list is the one that is
		// marshalled.
		if (lines == null) {
			lines = new ArrayList<VoucherMatchInvoiceLineVoInput>();
		}
		return this.lines;
	}

	/**
	 * Gets the value of the origDocumentCompany property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrigDocumentCompany() {
		return origDocumentCompany;
	}

	/**
	 * Sets the value of the origDocumentCompany property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOrigDocumentCompany(String value) {
		this.origDocumentCompany = value;
	}

	/**
	 * Gets the value of the origDocumentNumber property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getOrigDocumentNumber() {
		return origDocumentNumber;
	}

	/**
	 * Sets the value of the origDocumentNumber property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setOrigDocumentNumber(Integer value) {
		this.origDocumentNumber = value;
	}

	/**
	 * Gets the value of the origDocumentType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrigDocumentType() {
		return origDocumentType;
	}

	/**
	 * Sets the value of the origDocumentType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOrigDocumentType(String value) {
		this.origDocumentType = value;
	}

	/**
	 * Gets the value of the origInvoiceNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrigInvoiceNumber() {
		return origInvoiceNumber;
	}

	/**
	 * Sets the value of the origInvoiceNumber property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOrigInvoiceNumber(String value) {
		this.origInvoiceNumber = value;
	}

	/**
	 * Gets the value of the payeeAddress property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPayeeAddress() {
		return payeeAddress;
	}

	/**
	 * Sets the value of the payeeAddress property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setPayeeAddress(Integer value) {
		this.payeeAddress = value;
	}

	/**
	 * Gets the value of the paymentInstrument property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPaymentInstrument() {
		return paymentInstrument;
	}

	/**
	 * Sets the value of the paymentInstrument property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPaymentInstrument(String value) {
		this.paymentInstrument = value;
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
	 * Gets the value of the receipts property, which may be null.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getNewReceipts().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link VoucherMatchReceiptVoInput }
	 * 
	 * 
	 */
	public List<VoucherMatchReceiptVoInput> getReceipts() {
		return receipts;
	}

	/**
	 * Gets the receipts list, creating it if absent.
	 * 
	 * @return live list of {@link VoucherMatchReceiptVoInput }
	 * 
	 */
	public List<VoucherMatchReceiptVoInput> getNewReceipts() {
		// Same lazy creation as getNewJournalEntries; the returned list is the one that is
		// marshalled.
		if (receipts == null) {
			receipts = new ArrayList<VoucherMatchReceiptVoInput>();
		}
		return this.receipts;
	}

	/**
	 * Gets the value of the sentToAddress property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getSentToAddress() {
		return sentToAddress;
	}

	/**
	 * Sets the value of the sentToAddress property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setSentToAddress(Integer value) {
		this.sentToAddress = value;
	}

	/**
	 * Gets the value of the supplierAddress property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getSupplierAddress() {
		return supplierAddress;
	}

	/**
	 * Sets the value of the supplierAddress property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setSupplierAddress(Integer value) {
		this.supplierAddress = value;
	}

	/**
	 * Gets the value of the taxLiabilityDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getTaxLiabilityDate() {
		return taxLiabilityDate;
	}

	/**
	 * Sets the value of the taxLiabilityDate property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setTaxLiabilityDate(XMLGregorianCalendar value) {
		this.taxLiabilityDate = value;
	}

	/**
	 * Gets the value of the taxServiceDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getTaxServiceDate() {
		return taxServiceDate;
	}

	/**
	 * Sets the value of the taxServiceDate property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setTaxServiceDate(XMLGregorianCalendar value) {
		this.taxServiceDate = value;
	}

	/**
	 * Gets the value of the vendorInvoiceNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVendorInvoiceNumber() {
		return vendorInvoiceNumber;
	}

	/**
	 * Sets the value of the vendorInvoiceNumber property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVendorInvoiceNumber(String value) {
		this.vendorInvoiceNumber = value;
	}

	/**
	 * Gets the value of the versionP0411 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersionP0411() {
		return versionP0411;
	}

	/**
	 * Sets the value of the versionP0411 property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVersionP0411(String value) {
		this.versionP0411 = value;
	}

	/**
	 * Gets the value of the versionP4314 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersionP4314() {
		return versionP4314;
	}

	/**
	 * Sets the value of the versionP4314 property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVersionP4314(String value) {
		this.versionP4314 = value;
	}

	/**
	 * Gets the value of the nrKsef property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNrKsef() {
		// The accessor name differs from the field; only the field name nr_ksef reaches the XML.
		return nr_ksef;
	}

	/**
	 * Sets the value of the nrKsef property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setNrKsef(String value) {
		this.nr_ksef = value;
	}

	/**
	 * Gets the value of the dataWplywuKsef property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getDataWplywuKsef() {
		// The accessor name differs from the field; only the field name data_wplywu_ksef reaches
		// the XML.
		return data_wplywu_ksef;
	}

	/**
	 * Sets the value of the dataWplywuKsef property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setDataWplywuKsef(XMLGregorianCalendar value) {
		this.data_wplywu_ksef = value;
	}

}
