/*
 * Collects the inputs of the invoice export step from a Parameters object into typed fields and
 * exposes them through plain getters with no further logic. All reading happens once, in the
 * constructor. Every field is looked up under a key spelled exactly like the field name, with the
 * Java type the field is declared with. Single values cover the document header, register, KSeF,
 * bank, payer, VAT and correction settings. Three groups of arrays carry repeated data:
 * attributes, payment definitions and cost positions. Nothing here validates, defaults or
 * cross-checks any value, so callers get exactly what the caller of the step supplied.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.applications.parameters;

import com.valdador.pwfl.component.Parameters;

import org.joda.time.LocalDate;

/**
 * The class has no setters, so each field keeps the value read in the constructor. Array contents
 * can still be changed in place through the getters.
 */
public class ExportInvoiceToOptimaApplicationParameters {
    private String invoiceNumber;
    private String supplierNumber;
    /**
     * All document-level dates are kept as raw strings and never parsed here, so their format is
     * whatever the step's caller passed. The payment-definition deadlines are the exception: they
     * are typed dates.
     */
    private String dateOfIssueOfTheDocument;
    private String documentReceiptDate;
    private String purchaseDate;
    private String paymentDeadline;
    private String costDocumentDescription;
    private String currency;

    /**
     * Amounts use boxed Double, so an absent value can arrive as null, and any caller that unboxes
     * must check it first. Double also carries binary rounding, which matters when these values
     * are summed or compared.
     */
    private Double grossAmountInCurrency;
    private Double netAmountInCurrency;
    private String paymentMethod;
    private String category;
    private String mainCategory;
    private String registerName;
    /**
     * The register type is the only Integer among the scalars. It is boxed, so null stays
     * possible.
     */
    private Integer registerType;
    private String ksefNumber;
    private String ksefRegistrationDate;
    private String bankAccountNumber;
    /**
     * Boxed Long: nothing here links this identifier to bankAccountNumber, so the two are read
     * independently and either can be set alone.
     */
    private Long bankAccountNumberIdentifier;
    private String payerIdentifier;
    /**
     * The flags are boxed Boolean and can be true, false or null. A caller using them in an if
     * statement unboxes them and must handle null.
     */
    private Boolean cashMethod;
    private Boolean jpkFa;
    private String settleVat;
    private String settleVat27;
    private String settleVatUe;
    private Boolean splitPayment;
    private String payerType;
    /**
     * The correction switch and the correction text are stored separately. Nothing here requires
     * one when the other is set.
     */
    private Boolean applyCorrection;
    private String correction;
    //FX po prawej stronie w sekcji Kontrahent
    private String contractorBankAcronym;
    /**
     * The contractor bank details are five independent single values read under their own keys.
     */
    private String contractorBankNumber;
    private String contractorBankName;
    private Boolean contractorForeignBankAccount;
    private String contractorSwiftBankAccountNumber;
    //Atrybuty
    private String[] attributeId;
    /**
     * Nothing here checks that the id, name and value arrays have the same length. Code that walks
     * them by a shared index must guard against differing lengths or null arrays.
     */
    private String[] attributeName;
    private String[] attributeValue;
    //Definicja płatności
    private Double[] contractorPaymentAmount;
    private String[] contractorPaymentMethod;
    /**
     * Uses Joda LocalDate rather than a string, so the Parameters source must already hold dates
     * of that type under this key.
     */
    private LocalDate[] contractorPaymentDeadline;
    private String[] contractorPaymentCurrency;
    //Array - Tabela pozycji
    private String[] MPKNumber;
    private String[] account;
    private String[] positionDescription;
    private String[] VATRate;
    private Double[] VATAmount;
    private Double[] positionGrossAmount;
    private Double[] positionNetAmount;
    private String[] costType;
    private String[] deduction;

    /**
     * Reads each key once. A later change to the Parameters object is not reflected in this
     * instance.
     */
    public ExportInvoiceToOptimaApplicationParameters(Parameters parameters) {
        this.invoiceNumber = parameters.get("invoiceNumber", String.class);
        this.supplierNumber = parameters.get("supplierNumber", String.class);
        this.dateOfIssueOfTheDocument = parameters.get("dateOfIssueOfTheDocument", String.class);
        this.documentReceiptDate = parameters.get("documentReceiptDate", String.class);
        this.purchaseDate = parameters.get("purchaseDate", String.class);
        this.paymentDeadline = parameters.get("paymentDeadline", String.class);
        this.costDocumentDescription = parameters.get("costDocumentDescription", String.class);
        this.currency = parameters.get("currency", String.class);
        this.grossAmountInCurrency = parameters.get("grossAmountInCurrency", Double.class);
        this.netAmountInCurrency = parameters.get("netAmountInCurrency", Double.class);
        this.paymentMethod = parameters.get("paymentMethod", String.class);
        this.category = parameters.get("category", String.class);
        this.mainCategory = parameters.get("mainCategory", String.class);
        this.registerName = parameters.get("registerName", String.class);
        this.registerType = parameters.get("registerType", Integer.class);
        this.ksefNumber = parameters.get("ksefNumber", String.class);
        this.ksefRegistrationDate = parameters.get("ksefRegistrationDate", String.class);
        this.bankAccountNumber = parameters.get("bankAccountNumber", String.class);
        this.bankAccountNumberIdentifier = parameters.get("bankAccountNumberIdentifier", Long.class);
        this.payerIdentifier = parameters.get("payerIdentifier", String.class);
        this.cashMethod = parameters.get("cashMethod", Boolean.class);
        this.jpkFa = parameters.get("jpkFa", Boolean.class);
        this.settleVat = parameters.get("settleVat", String.class);
        this.settleVat27 = parameters.get("settleVat27", String.class);
        this.settleVatUe = parameters.get("settleVatUe", String.class);
        this.splitPayment = parameters.get("splitPayment", Boolean.class);
        this.payerType = parameters.get("payerType", String.class);
        this.contractorBankAcronym = parameters.get("contractorBankAcronym", String.class);
        this.contractorBankNumber = parameters.get("contractorBankNumber", String.class);
        this.contractorBankName = parameters.get("contractorBankName", String.class);
        this.contractorForeignBankAccount = parameters.get("contractorForeignBankAccount", Boolean.class);
        this.contractorSwiftBankAccountNumber = parameters.get("contractorSwiftBankAccountNumber", String.class);
        this.applyCorrection = parameters.get("applyCorrection", Boolean.class);
        this.correction = parameters.get("correction", String.class);
        // Array values are requested as typed array classes, such as String[], Double[] or
        // LocalDate[].
        this.attributeId = parameters.get("attributeId", String[].class);
        this.attributeName = parameters.get("attributeName", String[].class);
        this.attributeValue = parameters.get("attributeValue", String[].class);
        this.contractorPaymentAmount = parameters.get("contractorPaymentAmount", Double[].class);
        this.contractorPaymentMethod = parameters.get("contractorPaymentMethod", String[].class);
        // The only lookup of Joda dates; it depends on the JodaTime import.
        this.contractorPaymentDeadline = parameters.get("contractorPaymentDeadline", LocalDate[].class);
        this.contractorPaymentCurrency = parameters.get("contractorPaymentCurrency", String[].class);
        // The key text must stay exactly as written for each position field, whatever the field is
        // later called.
        this.MPKNumber = parameters.get("MPKNumber", String[].class);
        this.account = parameters.get("account", String[].class);
        this.positionDescription = parameters.get("positionDescription", String[].class);
        this.VATRate = parameters.get("VATRate", String[].class);
        this.VATAmount = parameters.get("VATAmount", Double[].class);
        this.positionGrossAmount = parameters.get("positionGrossAmount", Double[].class);
        this.positionNetAmount = parameters.get("positionNetAmount", Double[].class);
        this.costType = parameters.get("costType", String[].class);
        this.deduction = parameters.get("deduction", String[].class);
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getSupplierNumber() {
        return supplierNumber;
    }

    public String getDateOfIssueOfTheDocument() {
        return dateOfIssueOfTheDocument;
    }

    public String getDocumentReceiptDate() {
        return documentReceiptDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPaymentDeadline() {
        return paymentDeadline;
    }

    public String getCostDocumentDescription() {
        return costDocumentDescription;
    }

    public String getCurrency() {
        return currency;
    }

    public Double getGrossAmountInCurrency() {
        return grossAmountInCurrency;
    }

    public Double getNetAmountInCurrency() {
        return netAmountInCurrency;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getCategory() {
        return category;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public String getRegisterName() {
        return registerName;
    }

    public Integer getRegisterType() {
        return registerType;
    }

    public String getKsefNumber() {
        return ksefNumber;
    }

    public String getKsefRegistrationDate() {
        return ksefRegistrationDate;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public Long getBankAccountNumberIdentifier() {
        return bankAccountNumberIdentifier;
    }

    public String getPayerIdentifier() {
        return payerIdentifier;
    }

    public Boolean getCashMethod() {
        return cashMethod;
    }

    public Boolean getJpkFa() {
        return jpkFa;
    }

    public String getSettleVat() {
        return settleVat;
    }

    public String getSettleVat27() {
        return settleVat27;
    }

    public String getSettleVatUe() {
        return settleVatUe;
    }

    public Boolean getSplitPayment() {
        return splitPayment;
    }

    public String getPayerType() {
        return payerType;
    }

    public Boolean getApplyCorrection() {
        return applyCorrection;
    }

    public String getCorrection() {
        return correction;
    }

    public String getContractorBankAcronym() {
        return contractorBankAcronym;
    }

    public String getContractorBankNumber() {
        return contractorBankNumber;
    }

    public String getContractorBankName() {
        return contractorBankName;
    }

    public Boolean getContractorForeignBankAccount() {
        return contractorForeignBankAccount;
    }

    public String getContractorSwiftBankAccountNumber() {
        return contractorSwiftBankAccountNumber;
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element affects every later
     * reader of this object.
     */
    public String[] getAttributeId() {
        return attributeId;
    }

    public String[] getAttributeName() {
        return attributeName;
    }

    public String[] getAttributeValue() {
        return attributeValue;
    }

    public Double[] getContractorPaymentAmount() {
        return contractorPaymentAmount;
    }

    public String[] getContractorPaymentMethod() {
        return contractorPaymentMethod;
    }

    /**
     * Returns the stored date array directly; callers can change its elements in place.
     */
    public LocalDate[] getContractorPaymentDeadline() {
        return contractorPaymentDeadline;
    }

    public String[] getContractorPaymentCurrency() {
        return contractorPaymentCurrency;
    }

    /**
     * The getter names follow the capitalised field names, for example getMPKNumber and
     * getVATRate.
     */
    public String[] getMPKNumber() {
        return MPKNumber;
    }

    public String[] getAccount() {
        return account;
    }

    public String[] getPositionDescription() {
        return positionDescription;
    }

    public String[] getVATRate() {
        return VATRate;
    }

    public Double[] getVATAmount() {
        return VATAmount;
    }

    public Double[] getPositionGrossAmount() {
        return positionGrossAmount;
    }

    public Double[] getPositionNetAmount() {
        return positionNetAmount;
    }

    public String[] getCostType() {
        return costType;
    }

    /**
     * The last getter, for the per-position deduction values. Like the other array getters, it can
     * return null when nothing was stored under the key.
     */
    public String[] getDeduction() {
        return deduction;
    }
}
