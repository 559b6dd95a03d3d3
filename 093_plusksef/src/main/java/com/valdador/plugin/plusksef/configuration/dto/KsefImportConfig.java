/*
 * Holds one KSeF import configuration as plain strings, together with a list that pairs KSeF
 * parameters with document class indexes. Two getters do not return their raw field. They parse
 * the API version and the V2 authentication method into enums with fallbacks, so callers never get
 * an invalid value but cannot tell an unset field from a bad one. The token and both private key
 * PEM fields may hold plain text or the "enc:"-prefixed form. Which one depends on whether a
 * caller last ran the encrypt or the decrypt method of KsefConfigSensitiveFieldsCrypto.
 */
package com.valdador.plugin.plusksef.configuration.dto;

import com.valdador.plugin.plusksef.api.enums.KsefApiVersion;
import com.valdador.plugin.plusksef.api.v2.enums.KsefV2AuthenticationMethod;

import java.util.List;

/**
 * DTO containing config parameters
 */
public class KsefImportConfig {

    private String configId;
    private String apiVersion;
    private String ksefUrl;
    private String ksefSuffixUri;
    private String ksefQrUri;
    private String ksefSystemType;
    /**
     * Stored as free text; read back only through the enum-returning getter.
     */
    private String apiV2authenticationMethods;

    /**
     * May be plain or "enc:"-prefixed, depending on the last KsefConfigSensitiveFieldsCrypto call.
     */
    private String apiV2Token;
    /**
     * KsefConfigSensitiveFieldsCrypto does not touch this field, so it stays as set.
     */
    private String apiV2CertificatePEM;
    /**
     * Encrypted and decrypted together with the token by KsefConfigSensitiveFieldsCrypto.
     */
    private String apiV2PrivateKeyPEM;

    private String apiV2OfflineCertificateSerialNumber;
    /**
     * Also handled by KsefConfigSensitiveFieldsCrypto, so its form follows the token's.
     */
    private String apiV2OfflinePrivateKeyPEM;

    private String nip;
    private String tokenAuth;
    private Long documentClassId;

    /**
     * May be null when never set; the getter hands out this same list, not a copy.
     */
    private List<Mapping> mappings;

    /**
     * valueOf matches constant names exactly and is case-sensitive, so a lower-case spelling falls
     * back to QUALIFIED_SIGNATURE, just like null or unknown text.
     */
    public KsefV2AuthenticationMethod getApiV2authenticationMethods() {
        if (apiV2authenticationMethods == null) {
            return KsefV2AuthenticationMethod.QUALIFIED_SIGNATURE;
        }
        try {
            return KsefV2AuthenticationMethod.valueOf(apiV2authenticationMethods);
        } catch (IllegalArgumentException iae) {
            return KsefV2AuthenticationMethod.QUALIFIED_SIGNATURE;
        }
    }

    /**
     * The text is upper-cased first, so "v2" gives V2. Null, empty or unknown text falls back to
     * V1.
     */
    public KsefApiVersion getApiVersion() {
        if (apiVersion == null) {
            return KsefApiVersion.V1;
        }
        try {
            return KsefApiVersion.valueOf(apiVersion.toUpperCase());
        } catch (IllegalArgumentException iae) {
            return KsefApiVersion.V1;
        }
    }

    public String getConfigId() {
        return configId;
    }

    public String getKsefUrl() {
        return ksefUrl;
    }

    public String getKsefSuffixUri() {
        return ksefSuffixUri;
    }

    public String getKsefQrUri() {
        return ksefQrUri;
    }

    public String getKsefSystemType() {
        return ksefSystemType;
    }

    public String getApiV2Token() {
        return apiV2Token;
    }

    public String getApiV2CertificatePEM() {
        return apiV2CertificatePEM;
    }

    public String getApiV2PrivateKeyPEM() {
        return apiV2PrivateKeyPEM;
    }

    public String getApiV2OfflineCertificateSerialNumber() {
        return apiV2OfflineCertificateSerialNumber;
    }

    public String getApiV2OfflinePrivateKeyPEM() {
        return apiV2OfflinePrivateKeyPEM;
    }

    public String getNip() {
        return nip;
    }

    public String getTokenAuth() {
        return tokenAuth;
    }

    public Long getDocumentClassId() {
        return documentClassId;
    }

    public List<Mapping> getMappings() {
        return mappings;
    }

    public void setConfigId(final String configId) {
        this.configId = configId;
    }

    /**
     * Takes a String while the getter returns the parsed enum, so the raw text cannot be read
     * back.
     */
    public void setApiVersion(final String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setKsefUrl(final String ksefUrl) {
        this.ksefUrl = ksefUrl;
    }

    public void setKsefSuffixUri(final String ksefSuffixUri) {
        this.ksefSuffixUri = ksefSuffixUri;
    }

    public void setKsefQrUri(final String ksefQrUri) {
        this.ksefQrUri = ksefQrUri;
    }

    public void setKsefSystemType(final String ksefSystemType) {
        this.ksefSystemType = ksefSystemType;
    }

    /**
     * Same split as the API version: any text is accepted here, and parsing happens only on read.
     */
    public void setApiV2authenticationMethods(final String apiV2authenticationMethods) {
        this.apiV2authenticationMethods = apiV2authenticationMethods;
    }

    public void setApiV2Token(final String apiV2Token) {
        this.apiV2Token = apiV2Token;
    }

    public void setApiV2CertificatePEM(final String apiV2CertificatePEM) {
        this.apiV2CertificatePEM = apiV2CertificatePEM;
    }

    public void setApiV2PrivateKeyPEM(final String apiV2PrivateKeyPEM) {
        this.apiV2PrivateKeyPEM = apiV2PrivateKeyPEM;
    }

    public void setApiV2OfflineCertificateSerialNumber(final String apiV2OfflineCertificateSerialNumber) {
        this.apiV2OfflineCertificateSerialNumber = apiV2OfflineCertificateSerialNumber;
    }

    public void setApiV2OfflinePrivateKeyPEM(final String apiV2OfflinePrivateKeyPEM) {
        this.apiV2OfflinePrivateKeyPEM = apiV2OfflinePrivateKeyPEM;
    }

    public void setNip(final String nip) {
        this.nip = nip;
    }

    public void setTokenAuth(final String tokenAuth) {
        this.tokenAuth = tokenAuth;
    }

    public void setDocumentClassId(final Long documentClassId) {
        this.documentClassId = documentClassId;
    }

    public void setMappings(final List<Mapping> mappings) {
        this.mappings = mappings;
    }

    /**
     * Pairs a KSeF parameter key, in the form enumByKey of the mapping enums resolves, with a
     * document class index. The fields are package-private, so code in this package can also set
     * them directly.
     */
    public static class Mapping {
        String ksefParam;
        Long docClassIndex;

        public String getKsefParam() {
            return ksefParam;
        }

        public Long getDocClassIndex() {
            return docClassIndex;
        }

        public void setKsefParam(final String ksefParam) {
            this.ksefParam = ksefParam;
        }

        public void setDocClassIndex(final Long docClassIndex) {
            this.docClassIndex = docClassIndex;
        }
    }
}
