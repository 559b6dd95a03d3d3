package com.valdador.plugin.plusksef.api.v2.services.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The online session an invoice was sent in and the access token it was opened with.
 */
@Getter
@AllArgsConstructor
public class SessionInfoV2 {
    private final String sessionReferenceNumber;
    private final String accessToken;
}
