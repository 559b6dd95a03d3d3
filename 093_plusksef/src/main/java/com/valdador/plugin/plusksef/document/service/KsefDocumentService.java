/*
 * Contract for stored KSeF XML: rendering invoices, offline invoices and UPOs to PDF, telling
 * which kind a document is and reading its schema version. Invoice rendering takes a file and a
 * PCM configuration id, plus options for a QR code, the language and aggregating additional info
 * into positions.
 */
package com.valdador.plugin.plusksef.document.service;

import com.valdador.plugin.plusksef.document.dto.PdfGenerationResult;
import com.valdador.plugin.plusksef.document.enums.Language;
import com.valdador.pwfl.archive.WfFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads stored KSeF documents (invoices and UPOs), tells their kind and schema version and turns
 * them into PDFs.
 */
public interface KsefDocumentService {

    PdfGenerationResult generatePdfFromKsefInvoiceXml(WfFile wfFile, String pcmConfigurationId, boolean addQRCode, Language language,
            boolean aggregateAdditionalInfoToPositions) throws Exception;

    /**
     * Takes the XML as bytes the caller already holds, alongside the file.
     */
    PdfGenerationResult generatePdfFromKsefInvoiceXml(byte[] xmlDocumentBytes, WfFile wfFile, String pcmConfigurationId, boolean addQRCode,
            Language language, boolean aggregateAdditionalInfoToPositions) throws Exception;

    /**
     * Has no addQRCode flag, unlike both KSeF invoice overloads.
     */
    PdfGenerationResult generatePdfFromOfflineInvoiceXml(WfFile wfFile, String pcmConfigurationId, Language language,
            boolean aggregateAdditionalInfoToPositions) throws Exception;

    ByteArrayOutputStream generatePdfFromKsefUPOXml(byte[] xmlDocumentBytes) throws IOException, InterruptedException;

    short getSchemaVersion(byte[] xmlDocumentBytes) throws Exception;

    boolean isKsefInvoiceDocument(WfFile wfFile) throws IOException;

    boolean isKsefInvoiceDocument(byte[] xmlDocumentBytes);

    boolean isKsefUpoDocument(byte[] xmlDocumentBytes);

    byte[] getDocumentBytes(long fileId) throws IOException;
}
