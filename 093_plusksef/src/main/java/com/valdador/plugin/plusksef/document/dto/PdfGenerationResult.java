/*
 * Immutable result holder whose four values are fixed at construction and read only through
 * getters.
 */
package com.valdador.plugin.plusksef.document.dto;

import java.io.ByteArrayOutputStream;

/**
 * Carries the generated PDF together with the KSeF number and the verification and certificate URLs.
 */
public class PdfGenerationResult {
    /**
     * The getter returns this same stream instance, so anyone holding the result shares and can
     * change the PDF bytes.
     */
    private final ByteArrayOutputStream pdfOutputStream;
    private final String ksefNumber;
    private final String verificationUrl;
    private final String certificateUrl;

    public ByteArrayOutputStream getPdfOutputStream() {
        return pdfOutputStream;
    }

    public String getKsefNumber() {
        return ksefNumber;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public PdfGenerationResult(final ByteArrayOutputStream pdfOutputStream, final String ksefNumber,
                                final String verificationUrl, final String certificateUrl) {
        this.pdfOutputStream = pdfOutputStream;
        this.ksefNumber = ksefNumber;
        this.verificationUrl = verificationUrl;
        this.certificateUrl = certificateUrl;
    }
}
