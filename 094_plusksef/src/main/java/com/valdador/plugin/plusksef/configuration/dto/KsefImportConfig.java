/*
 * Holds one import configuration as Gson fills it from a PCM JSON file. ConfigurationServiceImpl
 * then sets configId to the file id, fills in missing endpoints, decrypts fields and lets
 * KsefImportConfigResolver turn names into ids. The version and authentication method are kept as
 * raw strings and parsed to enums on every get, falling back to defaults instead of failing.
 * SchemaProvider reads the document class and mapping fields to choose which editor schema to
 * show.
 */
package com.valdador.plugin.plusksef.configuration.dto;

import com.valdador.plugin.plusksef.api.enums.KsefApiVersion;
import com.valdador.plugin.plusksef.api.v2.enums.KsefV2AuthenticationMethod;

import java.util.List;

public class KsefImportConfig {
    /**
     * Overwritten by readConfigurationFromPCM with the PCM file id, so a value given in the JSON
     * does not survive loading.
     */
    private String configId;

    private String apiVersion;
    /**
     * When the JSON gives no ksefUrl, ConfigurationServiceImpl derives it from ksefSystemType on
     * load. For V2 it then also derives the suffix and QR URIs.
     */
    private String ksefUrl;
    /**
     * Like ksefQrUri, taken from the V2 system type only when ksefUrl is blank and the version is
     * V2. In every other case it keeps whatever the JSON held, which may be null.
     */
    private String ksefSuffixUri;
    private String ksefQrUri;
    /**
     * When ksefUrl is blank, this must name a constant of KsefV1SystemType or KsefV2SystemType,
     * chosen by the version; otherwise loading throws from valueOf.
     */
    private String ksefSystemType;
    private String apiV2authenticationMethods;
    private String apiV2Token;
    private String apiV2CertificatePEM;
    private String apiV2PrivateKeyPEM;
    private String apiV2OfflineCertificateSerialNumber;
    private String apiV2OfflinePrivateKeyPEM;
    private String nip;
    private String tokenAuth;

    /**
     * Set from documentClassName by the resolver when a name is given, so after loading it can be
     * non-null even if the JSON held only the name.
     */
    private Long documentClassId;
    private String documentClassName;
    /**
     * May be null or hold null entries; the resolver and SchemaProvider both skip them.
     */
    private List<Mapping> mappings;

    /**
     * Parses the stored text with case-sensitive valueOf. Null, or text that names no constant (a
     * lower-case spelling included), gives QUALIFIED_SIGNATURE rather than an exception.
     */
    public KsefV2AuthenticationMethod getApiV2authenticationMethods() {
        if (apiV2authenticationMethods == null)
            return KsefV2AuthenticationMethod.QUALIFIED_SIGNATURE;
        try {
            return KsefV2AuthenticationMethod.valueOf(this.apiV2authenticationMethods);
        } catch (IllegalArgumentException e) {
            return KsefV2AuthenticationMethod.QUALIFIED_SIGNATURE;
        }
    }
    /**
     * Upper-cases before valueOf, so "v2" yields V2. Null, or text that names no constant after
     * that, gives V1, which also selects the V1 endpoint branch on load.
     */
    public KsefApiVersion getApiVersion() {
        if (apiVersion == null)
            return KsefApiVersion.V1;
        try {
            return KsefApiVersion.valueOf(this.apiVersion.toUpperCase());
        } catch (IllegalArgumentException e) {
            return KsefApiVersion.V1;
        }
    }

    public String getConfigId() {
        return this.configId;
    }

    public String getKsefUrl() {
        return this.ksefUrl;
    }

    public String getKsefSuffixUri() {
        return this.ksefSuffixUri;
    }

    public String getKsefQrUri() {
        return this.ksefQrUri;
    }

    public String getKsefSystemType() {
        return this.ksefSystemType;
    }

    public String getApiV2Token() {
        return this.apiV2Token;
    }

    public String getApiV2CertificatePEM() {
        return this.apiV2CertificatePEM;
    }

    public String getApiV2PrivateKeyPEM() {
        return this.apiV2PrivateKeyPEM;
    }

    public String getApiV2OfflineCertificateSerialNumber() {
        return this.apiV2OfflineCertificateSerialNumber;
    }

    public String getApiV2OfflinePrivateKeyPEM() {
        return this.apiV2OfflinePrivateKeyPEM;
    }

    public String getNip() {
        return this.nip;
    }

    public String getTokenAuth() {
        return this.tokenAuth;
    }

    public Long getDocumentClassId() {
        return this.documentClassId;
    }

    public String getDocumentClassName() {
        return this.documentClassName;
    }

    public List<Mapping> getMappings() {
        return this.mappings;
    }

    public void setConfigId(final String configId) {
        this.configId = configId;
    }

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

    public void setApiV2OfflineCertificateSerialNumber (String apiV2OfflineCertificateSerialNumber ) {
        this.apiV2OfflineCertificateSerialNumber = apiV2OfflineCertificateSerialNumber;
    }

    public void setApiV2OfflinePrivateKeyPEM(String apiV2OfflinePrivateKeyPEM) {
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

    public void setDocumentClassName(final String documentClassName) {
        this.documentClassName = documentClassName;
    }

    public void setMappings(final List<Mapping> mappings) {
        this.mappings = mappings;
    }

    /**
     * Links one KSeF-side parameter to a document class index, given by id or by name. When a name
     * is set and the class resolves, the resolver replaces docClassIndex with the matching index
     * id.
     */
    public static class Mapping {
        String ksefParam;
        Long docClassIndex;
        String docClassIndexName;

        public String getKsefParam() {
            return this.ksefParam;
        }

        public Long getDocClassIndex() {
            return this.docClassIndex;
        }

        public String getDocClassIndexName() {
            return this.docClassIndexName;
        }

        public void setKsefParam(final String ksefParam) {
            this.ksefParam = ksefParam;
        }

        public void setDocClassIndex(final Long docClassIndex) {
            this.docClassIndex = docClassIndex;
        }

        public void setDocClassIndexName(final String docClassIndexName) {
            this.docClassIndexName = docClassIndexName;
        }
    }
}
