package com.valdador.plugin.plusksef.api.v2.services.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The reference number KSeF gave a sent invoice and the session it was sent in.
 */
@Getter
@AllArgsConstructor
public class SendInvoiceResponseV2 {
    private final String exportReferenceNumber;
    private final SessionInfoV2 sessionInfo;
}
