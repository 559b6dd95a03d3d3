/*
 * Holds the data that identifies one KSeF invoice for a QR code: the system type, the NIP, the
 * invoicing date, the invoice hash and the KSeF number.
 */
package com.valdador.plugin.plusksef.document.dto;

import com.valdador.plugin.plusksef.api.v2.enums.KsefV2SystemType;

import org.joda.time.LocalDate;

public class KSeFQrInformation {
    private final KsefV2SystemType ksefV2SystemType;
    private final String nip;
    private final LocalDate invoicingDate;
    private final String invoiceHash;
    private final String ksefNumber;
    /**
     * The URL is the only mutable field. It can be given at construction and replaced later
     * through setUrl, while every other value stays fixed.
     */
    private String url;


    public KsefV2SystemType getKsefV2SystemType() {
        return ksefV2SystemType;
    }

    public String getNip() {
        return nip;
    }

    public LocalDate getInvoicingDate() {
        return invoicingDate;
    }

    public String getInvoiceHash() {
        return invoiceHash;
    }

    public String getKsefNumber() {
        return ksefNumber;
    }

    public String getUrl() {
        return url;
    }


    public KSeFQrInformation(final KsefV2SystemType ksefV2SystemType, final String nip, final LocalDate invoicingDate,
                             final String invoiceHash, final String ksefNumber, final String url) {
        this.ksefV2SystemType = ksefV2SystemType;
        this.nip = nip;
        this.invoicingDate = invoicingDate;
        this.invoiceHash = invoiceHash;
        this.ksefNumber = ksefNumber;
        this.url = url;
    }

    /**
     * Overwrites the URL passed to the constructor; the getter returns whichever value was set
     * last.
     */
    public void setUrl(final String url) {
        this.url = url;
    }
}
