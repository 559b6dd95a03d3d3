package com.valdador.plugin.plusksef.api.v2.services;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.valdador.plugin.plusksef.api.v2.enums.KsefV2AuthenticationMethod;
import com.valdador.plugin.plusksef.api.v2.services.dto.PackageProcessingResult;
import com.valdador.plugin.plusksef.api.v2.services.dto.SendInvoiceResponseV2;
import com.valdador.plugin.plusksef.api.v2.services.dto.SessionInfoV2;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.document.service.KsefDocumentService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.akmf.ksef.sdk.api.DefaultKsefClient;
import pl.akmf.ksef.sdk.api.services.DefaultCryptographyService;
import pl.akmf.ksef.sdk.client.interfaces.CryptographyService;
import pl.akmf.ksef.sdk.client.interfaces.KSeFClient;
import pl.akmf.ksef.sdk.client.model.ApiException;
import pl.akmf.ksef.sdk.client.model.auth.AuthKsefTokenRequest;
import pl.akmf.ksef.sdk.client.model.auth.AuthOperationStatusResponse;
import pl.akmf.ksef.sdk.client.model.auth.AuthStatus;
import pl.akmf.ksef.sdk.client.model.auth.AuthenticationChallengeResponse;
import pl.akmf.ksef.sdk.client.model.auth.ContextIdentifier;
import pl.akmf.ksef.sdk.client.model.auth.SignatureResponse;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportRequest;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceExportStatus;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceMetadata;
import pl.akmf.ksef.sdk.client.model.invoice.InvoicePackagePart;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQueryDateRange;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQueryFilters;
import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQuerySubjectType;
import pl.akmf.ksef.sdk.client.model.invoice.QueryInvoiceMetadataResponse;
import pl.akmf.ksef.sdk.client.model.session.EncryptionData;
import pl.akmf.ksef.sdk.client.model.session.EncryptionInfo;
import pl.akmf.ksef.sdk.client.model.session.FileMetadata;
import pl.akmf.ksef.sdk.client.model.session.FormCode;
import pl.akmf.ksef.sdk.client.model.session.OpenOnlineSessionRequest;
import pl.akmf.ksef.sdk.client.model.session.OpenOnlineSessionResponse;
import pl.akmf.ksef.sdk.client.model.session.SendInvoiceOnlineSessionRequest;
import pl.akmf.ksef.sdk.client.model.session.SendInvoiceResponse;
import pl.akmf.ksef.sdk.client.model.session.SessionInvoiceStatusResponse;
import pl.akmf.ksef.sdk.client.model.session.SessionStatusResponse;
import pl.akmf.ksef.sdk.client.model.session.batch.BatchPartSendingInfo;
import pl.akmf.ksef.sdk.client.model.session.batch.OpenBatchSessionRequest;
import pl.akmf.ksef.sdk.client.model.session.batch.OpenBatchSessionResponse;

/**
 * KSeF API v2 through the SDK client. Operations KSeF runs in the background (authentication,
 * session processing, exports) are polled until they report 200, or fail on a status of 400 or
 * more.
 */
@Service
public class KSeFServiceApiV2Impl implements KSeFServiceApiV2 {

    private static final Logger log = LoggerFactory.getLogger(KSeFServiceApiV2Impl.class);

    private static final String AUTH_NAMESPACE = "http://ksef.mf.gov.pl/auth/token/2.0";
    private static final String METADATA_FILE = "_metadata.json";
    private static final String DATE_TYPE = "PermanentStorage";
    private static final int STATUS_ATTEMPTS = 60;
    private static final long STATUS_INTERVAL_MS = 1000L;

    private static final ObjectMapper JSON = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    @Autowired
    private KsefDocumentService ksefDocumentService;

    /**
     * Called with the configuration's base address, API suffix and QR address; the client works
     * on base/suffix.
     */
    @Override
    public DefaultKsefClient initKsefClient(String baseUri, String suffixUri, String qrUri) {
        String base = StringUtils.removeEnd(baseUri, "/");
        return new DefaultKsefClient(StringUtils.isBlank(suffixUri) ? base : base + "/" + StringUtils.strip(suffixUri, "/"));
    }

    @Override
    public AuthTokensPair getAuthTokens(KSeFClient ksefClient, KsefImportConfig ksefImportConfig) throws Exception {
        if (ksefImportConfig.getApiV2authenticationMethods() != KsefV2AuthenticationMethod.KSEF_TOKEN) {
            return authenticateWithQualifiedSignature(ksefClient, ksefImportConfig);
        }
        if (StringUtils.isBlank(ksefImportConfig.getApiV2Token())) {
            throw new IllegalArgumentException("The configuration " + ksefImportConfig.getConfigId() + " gives no KSeF token");
        }
        AuthenticationChallengeResponse challenge = ksefClient.getAuthChallenge();
        CryptographyService cryptographyService = new DefaultCryptographyService(ksefClient);
        byte[] encryptedToken = cryptographyService.encryptKsefTokenWithRSAUsingPublicKey(
                ksefImportConfig.getApiV2Token(), challenge.getTimestamp().toInstant().toEpochMilli());
        SignatureResponse signature = ksefClient.authenticateByKSeFToken(new AuthKsefTokenRequest(challenge.getChallenge(),
                new ContextIdentifier("Nip", ksefImportConfig.getNip()), Base64.getEncoder().encodeToString(encryptedToken)));
        return redeem(ksefClient, signature);
    }

    /**
     * Signs an AuthTokenRequest for the configuration's NIP (XML signature, enveloped, with the
     * configured certificate and its private key).
     */
    @Override
    public AuthTokensPair authenticateWithQualifiedSignature(KSeFClient ksefClient, KsefImportConfig ksefImportConfig) throws Exception {
        if (StringUtils.isBlank(ksefImportConfig.getApiV2CertificatePEM()) || StringUtils.isBlank(ksefImportConfig.getApiV2PrivateKeyPEM())) {
            throw new IllegalArgumentException("The configuration " + ksefImportConfig.getConfigId() + " gives no certificate or private key");
        }
        AuthenticationChallengeResponse challenge = ksefClient.getAuthChallenge();
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(ksefImportConfig.getApiV2CertificatePEM().getBytes(StandardCharsets.US_ASCII)));
        PrivateKey privateKey = privateKey(ksefImportConfig.getApiV2PrivateKeyPEM(), certificate.getPublicKey().getAlgorithm());

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        Element root = document.createElementNS(AUTH_NAMESPACE, "AuthTokenRequest");
        document.appendChild(root);
        append(document, root, "Challenge").setTextContent(challenge.getChallenge());
        append(document, append(document, root, "ContextIdentifier"), "Nip").setTextContent(ksefImportConfig.getNip());
        append(document, root, "SubjectIdentifierType").setTextContent("certificateSubject");

        XMLSignatureFactory signatures = XMLSignatureFactory.getInstance("DOM");
        Reference reference = signatures.newReference("", signatures.newDigestMethod(DigestMethod.SHA256, null),
                Collections.singletonList(signatures.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
        String signatureMethod = "EC".equals(privateKey.getAlgorithm())
                ? "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256" : "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
        SignedInfo signedInfo = signatures.newSignedInfo(
                signatures.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                signatures.newSignatureMethod(signatureMethod, null), Collections.singletonList(reference));
        KeyInfoFactory keyInfos = signatures.getKeyInfoFactory();
        KeyInfo keyInfo = keyInfos.newKeyInfo(Collections.singletonList(keyInfos.newX509Data(Collections.singletonList(certificate))));
        signatures.newXMLSignature(signedInfo, keyInfo).sign(new DOMSignContext(privateKey, root));

        StringWriter signedXml = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(signedXml));
        return redeem(ksefClient, ksefClient.submitAuthTokenRequest(signedXml.toString(), false));
    }

    private static Element append(Document document, Element parent, String name) {
        Element element = document.createElementNS(AUTH_NAMESPACE, name);
        parent.appendChild(element);
        return element;
    }

    private static PrivateKey privateKey(String pem, String algorithm) throws Exception {
        String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    private AuthTokensPair redeem(KSeFClient ksefClient, SignatureResponse signature) throws Exception {
        String authenticationToken = signature.getAuthenticationToken().getToken();
        for (int attempt = 0; ; attempt++) {
            AuthStatus status = ksefClient.getAuthStatus(signature.getReferenceNumber(), authenticationToken);
            int code = status.getStatus().getCode();
            if (code == 200) {
                break;
            }
            if (code >= 400) {
                throw new IllegalStateException("KSeF authentication failed: " + code + " " + status.getStatus().getDescription());
            }
            if (attempt >= STATUS_ATTEMPTS) {
                throw new IllegalStateException("KSeF authentication did not end within " + STATUS_ATTEMPTS + " checks");
            }
            Thread.sleep(STATUS_INTERVAL_MS);
        }
        AuthOperationStatusResponse tokens = ksefClient.redeemToken(authenticationToken);
        return new AuthTokensPair(tokens.getAccessToken().getToken(), tokens.getRefreshToken().getToken());
    }

    /**
     * Opens an online session for the invoice's form (FA (2) or FA (3)), sends the invoice
     * encrypted with the session key and closes the session.
     */
    @Override
    public SendInvoiceResponseV2 sendInvoice(KsefImportConfig ksefImportConfig, byte[] invoicePath) throws Exception {
        KSeFClient ksefClient = initKsefClient(ksefImportConfig.getKsefUrl(), ksefImportConfig.getKsefSuffixUri(), ksefImportConfig.getKsefQrUri());
        String accessToken = getAuthTokens(ksefClient, ksefImportConfig).accessToken();
        CryptographyService cryptographyService = new DefaultCryptographyService(ksefClient);
        EncryptionData encryptionData = cryptographyService.getEncryptionData();

        short schemaVersion = ksefDocumentService.getSchemaVersion(invoicePath);
        FormCode formCode = new FormCode("FA (" + schemaVersion + ")", "1-0E", "FA");
        OpenOnlineSessionResponse session = ksefClient.openOnlineSession(
                new OpenOnlineSessionRequest(formCode, encryptionData.encryptionInfo()), accessToken);

        byte[] encryptedInvoice = cryptographyService.encryptBytesWithAES256(invoicePath, encryptionData.cipherKey(), encryptionData.cipherIv());
        FileMetadata invoiceMetadata = cryptographyService.getMetaData(invoicePath);
        FileMetadata encryptedInvoiceMetadata = cryptographyService.getMetaData(encryptedInvoice);
        SendInvoiceResponse response = ksefClient.onlineSessionSendInvoice(session.getReferenceNumber(),
                new SendInvoiceOnlineSessionRequest(invoiceMetadata.getHashSHA(), invoiceMetadata.getFileSize(),
                        encryptedInvoiceMetadata.getHashSHA(), encryptedInvoiceMetadata.getFileSize(),
                        Base64.getEncoder().encodeToString(encryptedInvoice)), accessToken);
        ksefClient.closeOnlineSession(session.getReferenceNumber(), accessToken);
        log.info("Invoice {} sent in KSeF session {}", response.getReferenceNumber(), session.getReferenceNumber());
        return new SendInvoiceResponseV2(response.getReferenceNumber(), new SessionInfoV2(session.getReferenceNumber(), accessToken));
    }

    /**
     * Invoices whose permanent storage date lies between the dates, filtered by whether they
     * have attachments.
     */
    @Override
    public QueryInvoiceMetadataResponse getInvoiceMetadata(KSeFClient ksefClient, String accessToken, Date dateFrom, Date dateTo, int pageSize,
            int pageOffset, InvoiceQuerySubjectType subjectType, boolean hasAttachment) throws ApiException {
        InvoiceQueryFilters filters = new InvoiceQueryFilters(subjectType,
                new InvoiceQueryDateRange(DATE_TYPE, toOffsetDateTime(dateFrom), toOffsetDateTime(dateTo)), hasAttachment);
        return ksefClient.queryInvoiceMetadata(pageOffset, pageSize, "Asc", filters, accessToken);
    }

    private static OffsetDateTime toOffsetDateTime(Date date) {
        return date == null ? null : date.toInstant().atOffset(ZoneOffset.UTC);
    }

    /**
     * Waits until KSeF has processed the session, then lists its invoices.
     */
    @Override
    public List<SessionInvoiceStatusResponse> getOnlineSessionDocuments(KSeFClient ksefClient, String accessToken, String ksefNumber)
            throws ApiException, InterruptedException {
        for (int attempt = 0; attempt < STATUS_ATTEMPTS && !isUpoGenerated(ksefClient, accessToken, ksefNumber); attempt++) {
            Thread.sleep(STATUS_INTERVAL_MS);
        }
        return ksefClient.getSessionInvoices(ksefNumber, accessToken).getInvoices();
    }

    @Override
    public void terminateSession(KSeFClient ksefClient, String accessToken, String referenceNumber) throws ApiException {
        ksefClient.closeOnlineSession(referenceNumber, accessToken);
    }

    @Override
    public boolean isUpoGenerated(KSeFClient ksefClient, String accessToken, String referenceNumber) throws ApiException {
        SessionStatusResponse status = ksefClient.getSessionStatus(referenceNumber, accessToken);
        return status.getStatus() != null && status.getStatus().getCode() == 200;
    }

    @Override
    public byte[] getInvoice(KSeFClient ksefClient, String accessToken, String ksefNumber) throws ApiException {
        return ksefClient.getInvoice(ksefNumber, accessToken);
    }

    @Override
    public byte[] getUPO(KSeFClient ksefClient, String accessToken, String referenceNumber, String ksefNumber) throws ApiException {
        return ksefClient.getSessionInvoiceUpoByKsefNumber(referenceNumber, ksefNumber, accessToken);
    }

    @Override
    public OpenBatchSessionResponse openBatchSession(KSeFClient ksefClient, KsefImportConfig ksefImportConfig,
            OpenBatchSessionRequest openBatchSessionRequest) throws Exception {
        return ksefClient.openBatchSession(openBatchSessionRequest, getAuthTokens(ksefClient, ksefImportConfig).accessToken());
    }

    @Override
    public void sendBatchParts(KSeFClient ksefClient, OpenBatchSessionResponse openBatchSessionResponse, List<BatchPartSendingInfo> dataParts)
            throws ApiException {
        ksefClient.sendBatchParts(openBatchSessionResponse, dataParts);
    }

    @Override
    public void closeBatchSession(KSeFClient ksefClient, String accessToken, String referenceNumber) throws ApiException {
        ksefClient.closeBatchSession(referenceNumber, accessToken);
    }

    @Override
    public String initiateInvoiceExport(KSeFClient ksefClient, String accessToken, OffsetDateTime dateFrom, OffsetDateTime dateTo,
            InvoiceQuerySubjectType subjectType, EncryptionInfo encryptionInfo) throws ApiException {
        InvoiceExportRequest request = new InvoiceExportRequest(encryptionInfo,
                new InvoiceQueryFilters(subjectType, new InvoiceQueryDateRange(DATE_TYPE, dateFrom, dateTo), null));
        return ksefClient.initAsyncQueryInvoice(request, accessToken).getReferenceNumber();
    }

    /**
     * Waits until the export has ended; a failed export or one that does not end in time throws
     * IllegalStateException.
     */
    @Override
    public InvoiceExportStatus checkExportStatus(KSeFClient ksefClient, String accessToken, String referenceNumber) {
        try {
            for (int attempt = 0; attempt < STATUS_ATTEMPTS; attempt++) {
                InvoiceExportStatus status = ksefClient.checkStatusAsyncQueryInvoice(referenceNumber, accessToken);
                int code = status.getStatus().getCode();
                if (code == 200) {
                    return status;
                }
                if (code >= 400) {
                    throw new IllegalStateException("KSeF export " + referenceNumber + " failed: " + code + " " + status.getStatus().getDescription());
                }
                Thread.sleep(STATUS_INTERVAL_MS);
            }
        } catch (ApiException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for KSeF export " + referenceNumber, e);
        }
        throw new IllegalStateException("KSeF export " + referenceNumber + " did not end within " + STATUS_ATTEMPTS + " checks");
    }

    /**
     * Downloads the package's parts, decrypts each with the export's key, joins them in their
     * order into the ZIP and reads its files.
     */
    @Override
    public PackageProcessingResult downloadAndProcessPackage(KSeFClient ksefClient, InvoiceExportStatus status, EncryptionData encryptionData,
            CryptographyService cryptographyService) throws Exception {
        List<InvoicePackagePart> parts = new ArrayList<>(status.getPackageParts().getParts());
        parts.sort(Comparator.comparing(InvoicePackagePart::getOrdinalNumber));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        for (InvoicePackagePart part : parts) {
            byte[] encrypted = ksefClient.downloadPackagePart(part);
            zip.write(cryptographyService.decryptBytesWithAES256(encrypted, encryptionData.cipherKey(), encryptionData.cipherIv()));
        }

        Map<String, String> files = new LinkedHashMap<>();
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
                if (!entry.isDirectory()) {
                    files.put(entry.getName(), new String(entries.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }

        List<InvoiceMetadata> metadata = new ArrayList<>();
        String metadataJson = files.get(METADATA_FILE);
        if (metadataJson != null) {
            JsonNode invoices = JSON.readTree(metadataJson).path("invoices");
            for (JsonNode invoice : invoices) {
                metadata.add(JSON.treeToValue(invoice, InvoiceMetadata.class));
            }
        }
        return new PackageProcessingResult(files, metadata);
    }

}
