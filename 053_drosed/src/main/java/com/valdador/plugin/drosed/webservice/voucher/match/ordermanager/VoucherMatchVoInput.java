package com.valdador.plugin.drosed.webservice.voucher.match.ordermanager;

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
 * <p>Java class for voucherMatch_voInput complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voucherMatch_voInput", propOrder = {
        "glDate",
        "bankAccountIBAN",
        "bankAccountType",
        "branchPlant",
        "currencyCode",
        "currencyExchangeRate",
        "documentCompany",
        "documentNumber",
        "documentType",
        "execute",
        "invoiceDate",
        "journalEntries",
        "journalMatchEntries",
        "lines",
        "orders",
        "origDocumentCompany",
        "origDocumentNumber",
        "origDocumentType",
        "origInvoiceNumber",
        "payeeAddress",
        "paymentInstrument",
        "paymentTermsCode",
        "sentToAddress",
        "supplierAddress",
        "taxLiabilityDate",
        "taxServiceDate",
        "vendorInvoiceNumber",
        "versionP0411",
        "versionP4314",
        "nr_ksef",
        "data_wplywu_ksef"
})
public class VoucherMatchVoInput
    extends ValueObject
{

    // Written as element GLDate in xsd:dateTime form. The fields nr_ksef and data_wplywu_ksef are
    // mapped by field name, so their elements keep the underscored names, whatever the accessors
    // are called. Renaming those fields changes the XML. Every field must also stay listed in
    // propOrder, which fixes element order after the inherited ValueObject properties.
    @XmlElement(name = "GLDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar glDate;
    protected String bankAccountIBAN;
    protected String bankAccountType;
    protected String branchPlant;
    protected String currencyCode;
    protected BigDecimal currencyExchangeRate;
    protected String documentCompany;
    // Integer, so null means the element is omitted rather than sent as zero.
    protected Integer documentNumber;
    protected String documentType;
    // A String, not a boolean. The text set here is sent verbatim.
    protected String execute;
    // Marshalled as xsd:dateTime, together with any time and timezone fields set on the calendar.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar invoiceDate;
    // Nillable, so a null item inside the list is written as an element with xsi:nil="true"
    // instead of being skipped. A null or empty list writes no elements at all.
    @XmlElement(nillable = true)
    protected List<VoucherMatchJEVoInput> journalEntries;
    @XmlElement(nillable = true)
    protected List<VoucherMatchLineVoInput> journalMatchEntries;
    // Nillable like the other lists. Items are written in list order.
    @XmlElement(nillable = true)
    protected List<VoucherMatchInvoiceLineVoInput> lines;
    @XmlElement(nillable = true)
    protected List<VoucherMatchOrderVoInput> orders;
    protected String origDocumentCompany;
    protected Integer origDocumentNumber;
    protected String origDocumentType;
    protected String origInvoiceNumber;
    // Address numbers are Integer, so null omits the element and values cannot exceed 2147483647.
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
    // Version strings are passed through unchanged and are not checked here.
    protected String versionP0411;
    protected String versionP4314;
    protected String nr_ksef;
    // Marshalled as xsd:dateTime under the underscored element name.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar data_wplywu_ksef;

    /**
     * Gets the value of the glDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getGLDate() {
        return glDate;
    }

    /**
     * Sets the value of the glDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setGLDate(XMLGregorianCalendar value) {
        this.glDate = value;
    }

    /**
     * Gets the value of the bankAccountIBAN property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBankAccountIBAN() {
        return bankAccountIBAN;
    }

    /**
     * Sets the value of the bankAccountIBAN property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBankAccountIBAN(String value) {
        this.bankAccountIBAN = value;
    }

    /**
     * Gets the value of the bankAccountType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBankAccountType() {
        return bankAccountType;
    }

    /**
     * Sets the value of the bankAccountType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBankAccountType(String value) {
        this.bankAccountType = value;
    }

    /**
     * Gets the value of the branchPlant property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBranchPlant() {
        return branchPlant;
    }

    /**
     * Sets the value of the branchPlant property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBranchPlant(String value) {
        this.branchPlant = value;
    }

    /**
     * Gets the value of the currencyCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the currencyExchangeRate property.
     *
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getCurrencyExchangeRate() {
        return currencyExchangeRate;
    }

    /**
     * Sets the value of the currencyExchangeRate property.
     *
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setCurrencyExchangeRate(BigDecimal value) {
        this.currencyExchangeRate = value;
    }

    /**
     * Gets the value of the documentCompany property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDocumentCompany() {
        return documentCompany;
    }

    /**
     * Sets the value of the documentCompany property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDocumentCompany(String value) {
        this.documentCompany = value;
    }

    /**
     * Gets the value of the documentNumber property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getDocumentNumber() {
        return documentNumber;
    }

    /**
     * Sets the value of the documentNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setDocumentNumber(Integer value) {
        this.documentNumber = value;
    }

    /**
     * Gets the value of the documentType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the execute property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExecute() {
        return execute;
    }

    /**
     * Sets the value of the execute property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExecute(String value) {
        this.execute = value;
    }

    /**
     * Gets the value of the invoiceDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Sets the value of the invoiceDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setInvoiceDate(XMLGregorianCalendar value) {
        this.invoiceDate = value;
    }

    /**
     * Gets the value of the journalEntries property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the journalEntries property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getJournalEntries().add(newItem);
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
        // Created lazily so the getter never returns null. An empty list marshals the same as an
        // absent one, so calling the getter does not change the output.
        if (journalEntries == null) {
            // ArrayList keeps insertion order, and that order becomes the element order in the
            // XML.
            journalEntries = new ArrayList<>();
        }
        // With no setter, callers change contents through this live list, for example with clear
        // and addAll.
        return this.journalEntries;
    }

    /**
     * Gets the value of the journalMatchEntries property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the journalMatchEntries property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getJournalMatchEntries().add(newItem);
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
        // Same lazy creation as journalEntries. The list is never null after this call.
        if (journalMatchEntries == null) {
            journalMatchEntries = new ArrayList<>();
        }
        return this.journalMatchEntries;
    }

    /**
     * Gets the value of the lines property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the lines property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getLines().add(newItem);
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
        // Same lazy creation. Items added to the returned list are what gets sent.
        if (lines == null) {
            lines = new ArrayList<>();
        }
        return this.lines;
    }

    /**
     * Gets the value of the orders property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orders property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getOrders().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VoucherMatchOrderVoInput }
     *
     *
     */
    public List<VoucherMatchOrderVoInput> getOrders() {
        // Same lazy creation. Each VoucherMatchOrderVoInput added here becomes one orders element.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return this.orders;
    }

    /**
     * Gets the value of the origDocumentCompany property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOrigDocumentCompany() {
        return origDocumentCompany;
    }

    /**
     * Sets the value of the origDocumentCompany property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOrigDocumentCompany(String value) {
        this.origDocumentCompany = value;
    }

    /**
     * Gets the value of the origDocumentNumber property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getOrigDocumentNumber() {
        return origDocumentNumber;
    }

    /**
     * Sets the value of the origDocumentNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setOrigDocumentNumber(Integer value) {
        this.origDocumentNumber = value;
    }

    /**
     * Gets the value of the origDocumentType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOrigDocumentType() {
        return origDocumentType;
    }

    /**
     * Sets the value of the origDocumentType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOrigDocumentType(String value) {
        this.origDocumentType = value;
    }

    /**
     * Gets the value of the origInvoiceNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOrigInvoiceNumber() {
        return origInvoiceNumber;
    }

    /**
     * Sets the value of the origInvoiceNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOrigInvoiceNumber(String value) {
        this.origInvoiceNumber = value;
    }

    /**
     * Gets the value of the payeeAddress property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getPayeeAddress() {
        return payeeAddress;
    }

    /**
     * Sets the value of the payeeAddress property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setPayeeAddress(Integer value) {
        this.payeeAddress = value;
    }

    /**
     * Gets the value of the paymentInstrument property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPaymentInstrument() {
        return paymentInstrument;
    }

    /**
     * Sets the value of the paymentInstrument property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPaymentInstrument(String value) {
        this.paymentInstrument = value;
    }

    /**
     * Gets the value of the paymentTermsCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPaymentTermsCode() {
        return paymentTermsCode;
    }

    /**
     * Sets the value of the paymentTermsCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPaymentTermsCode(String value) {
        this.paymentTermsCode = value;
    }

    /**
     * Gets the value of the sentToAddress property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSentToAddress() {
        return sentToAddress;
    }

    /**
     * Sets the value of the sentToAddress property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSentToAddress(Integer value) {
        this.sentToAddress = value;
    }

    /**
     * Gets the value of the supplierAddress property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSupplierAddress() {
        return supplierAddress;
    }

    /**
     * Sets the value of the supplierAddress property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSupplierAddress(Integer value) {
        this.supplierAddress = value;
    }

    /**
     * Gets the value of the taxLiabilityDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getTaxLiabilityDate() {
        return taxLiabilityDate;
    }

    /**
     * Sets the value of the taxLiabilityDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setTaxLiabilityDate(XMLGregorianCalendar value) {
        this.taxLiabilityDate = value;
    }

    /**
     * Gets the value of the taxServiceDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getTaxServiceDate() {
        return taxServiceDate;
    }

    /**
     * Sets the value of the taxServiceDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setTaxServiceDate(XMLGregorianCalendar value) {
        this.taxServiceDate = value;
    }

    /**
     * Gets the value of the vendorInvoiceNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVendorInvoiceNumber() {
        return vendorInvoiceNumber;
    }

    /**
     * Sets the value of the vendorInvoiceNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVendorInvoiceNumber(String value) {
        this.vendorInvoiceNumber = value;
    }

    /**
     * Gets the value of the versionP0411 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersionP0411() {
        return versionP0411;
    }

    /**
     * Sets the value of the versionP0411 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersionP0411(String value) {
        this.versionP0411 = value;
    }

    /**
     * Gets the value of the versionP4314 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersionP4314() {
        return versionP4314;
    }

    /**
     * Sets the value of the versionP4314 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersionP4314(String value) {
        this.versionP4314 = value;
    }

    /**
     * Gets the value of the nr_ksef property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNrKsef() {
        // The accessor name differs from the field name. With field access, only the field name
        // decides the XML element.
        return nr_ksef;
    }

    /**
     * Sets the value of the nr_ksef property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNrKsef(String value) {
        this.nr_ksef = value;
    }

    /**
     * Gets the value of the data_wplywu_ksef property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getDataWplywuKsef() {
        // Accessor for data_wplywu_ksef. Its name does not affect the element name.
        return data_wplywu_ksef;
    }

    /**
     * Sets the value of the data_wplywu_ksef property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setDataWplywuKsef(XMLGregorianCalendar value) {
        // Stores the caller's mutable calendar by reference, so later changes to that object are
        // sent.
        this.data_wplywu_ksef = value;
    }

}
