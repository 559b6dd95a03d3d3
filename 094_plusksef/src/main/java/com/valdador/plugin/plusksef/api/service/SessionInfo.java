/*
 * Holds four read-only session strings, created through a builder or the all-args constructor,
 * with no setters.
 */
package com.valdador.plugin.plusksef.api.service;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"nip", "ksefSystemType", "sessionToken", "referenceNumber"})))
class SessionInfo {
    private String nip;
    private String ksefSystemType;
    private String sessionToken;
    private String referenceNumber;
}
