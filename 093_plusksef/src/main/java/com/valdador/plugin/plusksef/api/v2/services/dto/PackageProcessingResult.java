package com.valdador.plugin.plusksef.api.v2.services.dto;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

import pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata;

/**
 * The files of a decrypted export package (name to UTF-8 content) and the invoices its
 * _metadata.json lists.
 */
@Getter
@AllArgsConstructor
public class PackageProcessingResult {
    private final Map<String, String> downloadedFiles;
    private final List<InvoiceMetadata> invoiceMetadataList;
}
