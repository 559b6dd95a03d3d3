package com.valdador.plugin.plusksef.invoice.model;

/**
 * Holds an invoice verification URL, a certificate verification URL and a KSeF number together.
 * All three are set once in the constructor and exposed only through getters. No null checks are
 * made, so any of them may be null.
 */
public class VerificationUrlResult {

    private final String invoiceVerificationUrl;

    private final String certificateVerificationUrl;

    private final String ksefNumber;

    public String getInvoiceVerificationUrl() {
        return invoiceVerificationUrl;
    }

    public String getCertificateVerificationUrl() {
        return certificateVerificationUrl;
    }

    public String getKsefNumber() {
        return ksefNumber;
    }

    public VerificationUrlResult(final String invoiceVerificationUrl,
                                 final String certificateVerificationUrl,
                                 final String ksefNumber) {
        this.invoiceVerificationUrl = invoiceVerificationUrl;
        this.certificateVerificationUrl = certificateVerificationUrl;
        this.ksefNumber = ksefNumber;
    }
}
