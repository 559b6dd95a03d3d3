/*
 * Declares the operations of the version 2 KSeF client layer: building an SDK client, obtaining
 * access and refresh tokens, sending single invoices, querying and downloading invoices and their
 * UPO receipts, running batch sessions and exporting invoice packages. Most methods take a
 * KSeFClient plus an access token, so a caller first builds a client, then authenticates, then
 * passes the access token from the returned AuthTokensPair to the later calls. Batch upload goes
 * open, send parts, close, and export goes initiate, check status, download.
 */
package com.valdador.plugin.plusksef.api.v2.services;

import com.valdador.plugin.plusksef.api.v2.services.dto.PackageProcessingResult;
import com.valdador.plugin.plusksef.api.v2.services.dto.SendInvoiceResponseV2;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;

import java.time.OffsetDateTime;
import java.util.Date;
import java.util.List;

import pl.akmf.ksef.sdk.api.DefaultKsefClient;
import pl.akmf.ksef.sdk.client.interfaces.CryptographyService;
import pl.akmf.ksef.sdk.client.interfaces.KSeFClient;
import pl.akmf.ksef.sdk.client.model.ApiException;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportStatus;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQuerySubjectType;
import pl.akmf.ksef.sdk.client.model.invoice.QueryInvoiceMetadataResponse;
import pl.akmf.ksef.sdk.client.model.session.EncryptionData;
import pl.akmf.ksef.sdk.client.model.session.EncryptionInfo;
import pl.akmf.ksef.sdk.client.model.session.SessionInvoiceStatusResponse;
import pl.akmf.ksef.sdk.client.model.session.batch.BatchPartSendingInfo;
import pl.akmf.ksef.sdk.client.model.session.batch.OpenBatchSessionRequest;
import pl.akmf.ksef.sdk.client.model.session.batch.OpenBatchSessionResponse;

public interface KSeFServiceApiV2 {

    /**
     * Takes the same three parts that each KsefV2SystemType constant holds: base URI, version
     * suffix and QR URI.
     */
    DefaultKsefClient initKsefClient(String baseUri, String suffixUri, String qrUri);

    AuthTokensPair getAuthTokens(KSeFClient ksefClient, KsefImportConfig ksefImportConfig) throws Exception;

    AuthTokensPair authenticateWithQualifiedSignature(KSeFClient ksefClient, KsefImportConfig ksefImportConfig) throws Exception;

    /**
     * Unlike the other calls, it takes no client or token, only the configuration and the invoice
     * bytes passed as invoicePath.
     */
    SendInvoiceResponseV2 sendInvoice(KsefImportConfig ksefImportConfig, byte[] invoicePath) throws Exception;

    /**
     * pageSize and pageOffset select one page of results; subjectType and whether the invoices have
     * attachments are passed through with the date range.
     */
    QueryInvoiceMetadataResponse getInvoiceMetadata(KSeFClient ksefClient, String accessToken, Date dateFrom, Date dateTo, int pageSize, int pageOffset, InvoiceQuerySubjectType subjectType, boolean hasAttachment) throws ApiException;

    /**
     * Declares InterruptedException, so callers must deal with the thread being interrupted during
     * the call.
     */
    List<SessionInvoiceStatusResponse> getOnlineSessionDocuments(KSeFClient ksefClient, String accessToken, String ksefNumber) throws ApiException, InterruptedException;

    void terminateSession(KSeFClient ksefClient, String accessToken, String referenceNumber) throws ApiException;

    boolean isUpoGenerated(KSeFClient ksefClient, String accessToken, String referenceNumber) throws ApiException;

    byte[] getInvoice(KSeFClient ksefClient, String accessToken, String ksefNumber) throws ApiException;

    byte[] getUPO(KSeFClient ksefClient, String accessToken, String referenceNumber, String ksefNumber) throws ApiException;

    OpenBatchSessionResponse openBatchSession(KSeFClient ksefClient, KsefImportConfig ksefImportConfig, OpenBatchSessionRequest openBatchSessionRequest) throws Exception;

    /**
     * Needs the response from openBatchSession, so parts can only be sent after the session is
     * opened.
     */
    void sendBatchParts(KSeFClient ksefClient, OpenBatchSessionResponse openBatchSessionResponse, List<BatchPartSendingInfo> dataParts) throws ApiException;

    void closeBatchSession(KSeFClient ksefClient, String accessToken, String referenceNumber) throws ApiException;

    /**
     * Takes the encryption details for the export and returns a string, while checkExportStatus
     * takes a reference number and downloadAndProcessPackage takes the resulting status with
     * EncryptionData and a CryptographyService.
     */
    String initiateInvoiceExport(KSeFClient ksefClient, String accessToken, OffsetDateTime dateFrom, OffsetDateTime dateTo, InvoiceQuerySubjectType subjectType, EncryptionInfo encryptionInfo) throws ApiException;

    /**
     * Declares no checked exception, unlike the other calls here that take a client and an access
     * token.
     */
    InvoiceExportStatus checkExportStatus(KSeFClient ksefClient, String accessToken, String referenceNumber);

    PackageProcessingResult downloadAndProcessPackage(KSeFClient ksefClient, InvoiceExportStatus status, EncryptionData encryptionData, CryptographyService cryptographyService) throws Exception;

    /**
     * Holds both tokens from authentication, and only accessToken is taken by the other methods
     * here, as a plain String.
     */
    record AuthTokensPair(String accessToken, String refreshToken) {}
}
