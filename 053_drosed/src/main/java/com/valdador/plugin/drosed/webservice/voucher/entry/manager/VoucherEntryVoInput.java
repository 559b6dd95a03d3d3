package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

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
 * <p>Clase Java para voucherEntry_voInput complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherEntry_voInput", propOrder = { "glDate", "bankAccountIBAN", "bankAccountType", "branchPlant",
        "currencyCode", "currencyExchangeRate", "documentCompany", "documentNumber", "documentType", "execute",
        "invoiceDate", "journalEntries", "lines", "origDocumentCompany", "origDocumentNumber", "origDocumentType",
        "origInvoiceNumber", "payeeAddress", "paymentInstrument", "paymentTermsCode", "sentToAddress", "supplierAddress",
        "taxLiabilityDate", "taxServiceDate", "vendorInvoiceNumber", "versionP0411", "nr_ksef", "data_wplywu_ksef" })
public class VoucherEntryVoInput extends ValueObject {

    // With field access each element takes its field's name, but this one is renamed and written
    // as GLDate. propOrder still lists it by its Java name glDate, so renaming the field means
    // changing propOrder too, or JAXB rejects the class when the context is built.
    @XmlElement(name = "GLDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar glDate;
    // Fields without an annotation are bound by their Java names. Renaming any of them changes the
    // element name sent on the wire and must be matched in propOrder.
    protected String bankAccountIBAN;
    protected String bankAccountType;
    protected String branchPlant;
    protected String currencyCode;
    // BigDecimal keeps the exchange rate exactly as written in the decimal text, where a double
    // would round a value such as 0.1. The scale given by the caller is kept, so 4.2500 is sent as
    // 4.2500.
    protected BigDecimal currencyExchangeRate;
    protected String documentCompany;
    // Numeric fields use Integer rather than int. An unset value stays null and its element is
    // left out instead of being sent as 0.
    protected Integer documentNumber;
    protected String documentType;
    // execute is a free-form String; nothing here sets a default or checks its value.
    protected String execute;
    // Dates are marshalled as xs:dateTime, so the time and any timezone offset held by the
    // calendar are sent along with the date.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar invoiceDate;
    // nillable makes a null list item a nil element instead of being dropped. There is no setter;
    // the list is filled through getJournalEntries.
    @XmlElement(nillable = true)
    protected List<VoucherEntryJEVoInput> journalEntries;
    // As with journalEntries, null items are kept as nil elements and the list is filled only
    // through getLines.
    @XmlElement(nillable = true)
    protected List<VoucherEntryLineVoInput> lines;
    protected String origDocumentCompany;
    protected Integer origDocumentNumber;
    protected String origDocumentType;
    protected String origInvoiceNumber;
    protected Integer payeeAddress;
    protected String paymentInstrument;
    protected String paymentTermsCode;
    protected Integer sentToAddress;
    protected Integer supplierAddress;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar taxLiabilityDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar taxServiceDate;
    protected String vendorInvoiceNumber;
    protected String versionP0411;
    // nr_ksef and data_wplywu_ksef keep their underscores on the wire because element names come
    // from the fields, not from getNrKsef or getDataWplywuKsef. They are last in propOrder, so
    // they are written after versionP0411.
    protected String nr_ksef;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar data_wplywu_ksef;

    /**
     * Obtiene el valor de la propiedad gldate.
     *
     * @return posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getGLDate() {
        return glDate;
    }

    /**
     * Define el valor de la propiedad gldate.
     *
     * @param value
     *            posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public void setGLDate(XMLGregorianCalendar value) {
        // Keeps the caller's calendar object itself, not a copy. XMLGregorianCalendar is mutable,
        // so later changes to that object also change this input.
        this.glDate = value;
    }

    /**
     * Obtiene el valor de la propiedad bankAccountIBAN.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getBankAccountIBAN() {
        return bankAccountIBAN;
    }

    /**
     * Define el valor de la propiedad bankAccountIBAN.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setBankAccountIBAN(String value) {
        this.bankAccountIBAN = value;
    }

    /**
     * Obtiene el valor de la propiedad bankAccountType.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getBankAccountType() {
        return bankAccountType;
    }

    /**
     * Define el valor de la propiedad bankAccountType.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setBankAccountType(String value) {
        this.bankAccountType = value;
    }

    /**
     * Obtiene el valor de la propiedad branchPlant.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getBranchPlant() {
        return branchPlant;
    }

    /**
     * Define el valor de la propiedad branchPlant.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setBranchPlant(String value) {
        this.branchPlant = value;
    }

    /**
     * Obtiene el valor de la propiedad currencyCode.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Define el valor de la propiedad currencyCode.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Obtiene el valor de la propiedad currencyExchangeRate.
     *
     * @return posibles objetos son {@link BigDecimal }
     *
     */
    public BigDecimal getCurrencyExchangeRate() {
        return currencyExchangeRate;
    }

    /**
     * Define el valor de la propiedad currencyExchangeRate.
     *
     * @param value
     *            posibles objetos son {@link BigDecimal }
     *
     */
    public void setCurrencyExchangeRate(BigDecimal value) {
        this.currencyExchangeRate = value;
    }

    /**
     * Obtiene el valor de la propiedad documentCompany.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getDocumentCompany() {
        return documentCompany;
    }

    /**
     * Define el valor de la propiedad documentCompany.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setDocumentCompany(String value) {
        this.documentCompany = value;
    }

    /**
     * Obtiene el valor de la propiedad documentNumber.
     *
     * @return posibles objetos son {@link Integer }
     *
     */
    public Integer getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Define el valor de la propiedad documentNumber.
     *
     * @param value
     *            posibles objetos son {@link Integer }
     *
     */
    public void setDocumentNumber(Integer value) {
        this.documentNumber = value;
    }

    /**
     * Obtiene el valor de la propiedad documentType.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Define el valor de la propiedad documentType.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Obtiene el valor de la propiedad execute.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getExecute() {
        return execute;
    }

    /**
     * Define el valor de la propiedad execute.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setExecute(String value) {
        this.execute = value;
    }

    /**
     * Obtiene el valor de la propiedad invoiceDate.
     *
     * @return posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Define el valor de la propiedad invoiceDate.
     *
     * @param value
     *            posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public void setInvoiceDate(XMLGregorianCalendar value) {
        this.invoiceDate = value;
    }

    /**
     * Gets the value of the journalEntries property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the journalEntries property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getJournalEntries().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VoucherEntryJEVoInput }
     *
     *
     * @return The value of the journalEntries property.
     */
    public List<VoucherEntryJEVoInput> getJournalEntries() {
        // Created on first access, so callers never get null and can add items directly. An empty
        // list marshals to no journalEntries elements at all.
        if (journalEntries == null) {
            journalEntries = new ArrayList<VoucherEntryJEVoInput>();
        }
        return this.journalEntries;
    }

    /**
     * Gets the value of the lines property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the lines property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getLines().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VoucherEntryLineVoInput }
     *
     *
     * @return The value of the lines property.
     */
    public List<VoucherEntryLineVoInput> getLines() {
        // Lazily created the same way as getJournalEntries, so it never returns null. The returned
        // list is the one that gets marshalled.
        if (lines == null) {
            lines = new ArrayList<VoucherEntryLineVoInput>();
        }
        return this.lines;
    }

    /**
     * Obtiene el valor de la propiedad origDocumentCompany.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getOrigDocumentCompany() {
        return origDocumentCompany;
    }

    /**
     * Define el valor de la propiedad origDocumentCompany.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setOrigDocumentCompany(String value) {
        this.origDocumentCompany = value;
    }

    /**
     * Obtiene el valor de la propiedad origDocumentNumber.
     *
     * @return posibles objetos son {@link Integer }
     *
     */
    public Integer getOrigDocumentNumber() {
        return origDocumentNumber;
    }

    /**
     * Define el valor de la propiedad origDocumentNumber.
     *
     * @param value
     *            posibles objetos son {@link Integer }
     *
     */
    public void setOrigDocumentNumber(Integer value) {
        this.origDocumentNumber = value;
    }

    /**
     * Obtiene el valor de la propiedad origDocumentType.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getOrigDocumentType() {
        return origDocumentType;
    }

    /**
     * Define el valor de la propiedad origDocumentType.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setOrigDocumentType(String value) {
        this.origDocumentType = value;
    }

    /**
     * Obtiene el valor de la propiedad origInvoiceNumber.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getOrigInvoiceNumber() {
        return origInvoiceNumber;
    }

    /**
     * Define el valor de la propiedad origInvoiceNumber.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setOrigInvoiceNumber(String value) {
        this.origInvoiceNumber = value;
    }

    /**
     * Obtiene el valor de la propiedad payeeAddress.
     *
     * @return posibles objetos son {@link Integer }
     *
     */
    public Integer getPayeeAddress() {
        return payeeAddress;
    }

    /**
     * Define el valor de la propiedad payeeAddress.
     *
     * @param value
     *            posibles objetos son {@link Integer }
     *
     */
    public void setPayeeAddress(Integer value) {
        this.payeeAddress = value;
    }

    /**
     * Obtiene el valor de la propiedad paymentInstrument.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getPaymentInstrument() {
        return paymentInstrument;
    }

    /**
     * Define el valor de la propiedad paymentInstrument.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setPaymentInstrument(String value) {
        this.paymentInstrument = value;
    }

    /**
     * Obtiene el valor de la propiedad paymentTermsCode.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getPaymentTermsCode() {
        return paymentTermsCode;
    }

    /**
     * Define el valor de la propiedad paymentTermsCode.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setPaymentTermsCode(String value) {
        this.paymentTermsCode = value;
    }

    /**
     * Obtiene el valor de la propiedad sentToAddress.
     *
     * @return posibles objetos son {@link Integer }
     *
     */
    public Integer getSentToAddress() {
        return sentToAddress;
    }

    /**
     * Define el valor de la propiedad sentToAddress.
     *
     * @param value
     *            posibles objetos son {@link Integer }
     *
     */
    public void setSentToAddress(Integer value) {
        this.sentToAddress = value;
    }

    /**
     * Obtiene el valor de la propiedad supplierAddress.
     *
     * @return posibles objetos son {@link Integer }
     *
     */
    public Integer getSupplierAddress() {
        return supplierAddress;
    }

    /**
     * Define el valor de la propiedad supplierAddress.
     *
     * @param value
     *            posibles objetos son {@link Integer }
     *
     */
    public void setSupplierAddress(Integer value) {
        this.supplierAddress = value;
    }

    /**
     * Obtiene el valor de la propiedad taxLiabilityDate.
     *
     * @return posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getTaxLiabilityDate() {
        return taxLiabilityDate;
    }

    /**
     * Define el valor de la propiedad taxLiabilityDate.
     *
     * @param value
     *            posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public void setTaxLiabilityDate(XMLGregorianCalendar value) {
        this.taxLiabilityDate = value;
    }

    /**
     * Obtiene el valor de la propiedad taxServiceDate.
     *
     * @return posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getTaxServiceDate() {
        return taxServiceDate;
    }

    /**
     * Define el valor de la propiedad taxServiceDate.
     *
     * @param value
     *            posibles objetos son {@link XMLGregorianCalendar }
     *
     */
    public void setTaxServiceDate(XMLGregorianCalendar value) {
        this.taxServiceDate = value;
    }

    /**
     * Obtiene el valor de la propiedad vendorInvoiceNumber.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getVendorInvoiceNumber() {
        return vendorInvoiceNumber;
    }

    /**
     * Define el valor de la propiedad vendorInvoiceNumber.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setVendorInvoiceNumber(String value) {
        this.vendorInvoiceNumber = value;
    }

    /**
     * Obtiene el valor de la propiedad versionP0411.
     *
     * @return posibles objetos son {@link String }
     *
     */
    public String getVersionP0411() {
        return versionP0411;
    }

    /**
     * Define el valor de la propiedad versionP0411.
     *
     * @param value
     *            posibles objetos son {@link String }
     *
     */
    public void setVersionP0411(String value) {
        this.versionP0411 = value;
    }

    /**
     * Gets the value of the nr_ksef property.
     * Standard getter method.
     */
    public String getNrKsef() {
        // The getter and setter names drop the underscore. Bean-style tools therefore see a
        // property nrKsef, while JAXB reads the field and uses nr_ksef.
        return nr_ksef;
    }

    /**
     * Sets the value of the nr_ksef property.
     * Standard setter method.
     */
    public void setNrKsef(String value) {
        this.nr_ksef = value;
    }

    /**
     * Gets the value of the data_wplywu_ksef property.
     * Standard getter method.
     */
    public XMLGregorianCalendar getDataWplywuKsef() {
        // Same naming split as getNrKsef: the XML element is data_wplywu_ksef, taken from the
        // field.
        return data_wplywu_ksef;
    }

    /**
     * Sets the value of the data_wplywu_ksef property.
     * Standard setter method.
     */
    public void setDataWplywuKsef(XMLGregorianCalendar value) {
        this.data_wplywu_ksef = value;
    }
}
