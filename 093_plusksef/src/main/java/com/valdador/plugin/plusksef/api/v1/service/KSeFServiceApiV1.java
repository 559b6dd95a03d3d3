package com.valdador.plugin.plusksef.api.v1.service;

import com.valdador.plugin.plusksef.api.v1.model.invoice.SendInvoiceResponse;
import com.valdador.plugin.plusksef.api.v1.service.dto.SessionInfo;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;

import java.io.IOException;

/**
 * Calls of KSeF API v1 that need an interactive session: opening it with the configuration's
 * token and sending an invoice in it.
 */
public interface KSeFServiceApiV1 {

    /**
     * Opens an interactive session for the configuration's NIP, authorised with its token, and
     * waits until KSeF has verified it.
     */
    SessionInfo getSession(KsefImportConfig ksefImportConfig) throws IOException, ApiException;

    SendInvoiceResponse sendInvoice(String ksefUrl, String sessionToken, byte[] invoiceBytes) throws IOException, ApiException;
}
