/*
 * Computes KSeF QR verification data for stored invoice XML. Each entry point reads the whole file
 * through FileService and parses it. It takes the seller NIP from Podmiot1 and the issue date from
 * Fa/P_1 by local-name XPath, and hashes the exact file bytes with SHA-256. For a file id the base
 * address and system type come from the import record, otherwise from the PCM configuration, and
 * code II also signs its address with the configured offline key. The class keeps no state besides
 * its injected services.
 */
package com.valdador.plugin.plusksef.document.service;

import com.valdador.plugin.plusksef.api.v2.enums.KsefV2SystemType;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.configuration.service.ConfigurationService;
import com.valdador.plugin.plusksef.db.entity.ExportedDocumentTableEntity;
import com.valdador.plugin.plusksef.db.entity.ImportedDocumentTableEntity;
import com.valdador.plugin.plusksef.db.service.ExportedDocumentTableService;
import com.valdador.plugin.plusksef.db.service.ImportedDocumentTableService;
import com.valdador.plugin.plusksef.document.dto.KSeFQrInformation;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;

/**
 * Builds the verification addresses KSeF 2.0 prints as QR codes: code I verifies an invoice
 * ({qr}/invoice/{seller NIP}/{issue date dd-MM-yyyy}/{SHA-256 of the file, Base64URL}), code II
 * the offline certificate it was issued with ({qr}/certificate/Nip/{context NIP}/{seller NIP}/
 * {certificate serial}/{hash}/{signature of the address without its scheme, Base64URL}).
 */
@Service
public class KSeFQrURLGenerator {

    /**
     * Day, month and four-digit year joined by hyphens, day first, the reverse of the ISO order
     * the P_1 value is parsed from.
     */
    private static final DateTimeFormatter QR_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Autowired
    private FileService fileService;
    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private ImportedDocumentTableService importedDocumentTableService;
    @Autowired
    private ExportedDocumentTableService exportedDocumentTableService;

    /**
     * For an invoice imported from KSeF: the system type and KSeF number of its import record.
     */
    public KSeFQrInformation buildInvoiceVerificationUrl(Long fileId) throws Exception {
        // Fails with IllegalArgumentException, before any file is read, when the file has no
        // import record.
        ImportedDocumentTableEntity imported = importedDocumentTableService.getEntity(fileId)
                .orElseThrow(() -> new IllegalArgumentException("File " + fileId + " was not imported from KSeF"));
        // valueOf throws IllegalArgumentException if the stored name matches no constant; unlike
        // systemType(config), nothing here falls back to null.
        KsefV2SystemType systemType = KsefV2SystemType.valueOf(imported.getSystemType());
        // The base address comes from the system type itself rather than a configuration, and the
        // KSeF number from the same import record.
        return build(systemType, systemType.getQrUri(), read(fileId), imported.getKsefReferenceNumber());
    }

    /**
     * For an invoice of the configuration: its QR address, and the KSeF number of its import or
     * export record, if it has one.
     */
    public KSeFQrInformation buildInvoiceVerificationUrl(WfFile wfFile, String pcmConfigurationId) throws Exception {
        KsefImportConfig config = configurationService.readConfigurationFromPCM(pcmConfigurationId);
        // systemType(config) may give null, and ksefNumber gives null when the file has neither an
        // import nor an export record; the URL is built either way.
        return build(systemType(config), config.getKsefQrUri(), read(wfFile.getId()), ksefNumber(wfFile.getId()));
    }

    /**
     * Fails with IllegalArgumentException when the configuration lacks the certificate serial
     * number or the private key PEM; both are checked before the file is read.
     */
    public KSeFQrInformation buildCertificateVerificationUrl(WfFile wfFile, String pcmConfigurationId) throws Exception {
        KsefImportConfig config = configurationService.readConfigurationFromPCM(pcmConfigurationId);
        if (StringUtils.isBlank(config.getApiV2OfflineCertificateSerialNumber()) || StringUtils.isBlank(config.getApiV2OfflinePrivateKeyPEM())) {
            throw new IllegalArgumentException("The configuration " + pcmConfigurationId + " gives no offline certificate");
        }
        byte[] invoice = read(wfFile.getId());
        Document document = parse(invoice);
        String sellerNip = StringUtils.defaultIfBlank(text(document, "//*[local-name()='Podmiot1']//*[local-name()='NIP']"), config.getNip());
        // removeEnd drops one trailing slash from the configured base so no double slash appears;
        // the hash segment is Base64URL of the raw file bytes.
        String address = StringUtils.removeEnd(config.getKsefQrUri(), "/") + "/certificate/Nip/" + config.getNip() + "/" + sellerNip + "/"
                + config.getApiV2OfflineCertificateSerialNumber() + "/" + base64Url(sha256(invoice));
        // The signature covers the address without its scheme: a leading run of letters followed
        // by :// is removed once, while the full address is what gets returned.
        String signed = address.replaceFirst("^[a-zA-Z]+://", "");
        PrivateKey privateKey = privateKey(config.getApiV2OfflinePrivateKeyPEM());
        // An EC key signs with SHA256withECDSA; any other key, which privateKey can only return as
        // RSA, signs with SHA256withRSA.
        Signature signature = Signature.getInstance("EC".equals(privateKey.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(signed.getBytes(StandardCharsets.UTF_8));
        String url = address + "/" + base64Url(signature.sign());
        // The returned hash is standard Base64 while the URL carries Base64URL of the same digest;
        // a missing or non-ISO P_1 fails here, after signing.
        return new KSeFQrInformation(systemType(config), sellerNip, jodaDate(issueDate(document)), base64(sha256(invoice)),
                ksefNumber(wfFile.getId()), url);
    }

    /**
     * The invoice hash is given as KSeF gives it (Base64) and written as Base64URL.
     */
    public String buildInvoiceVerificationUrlForApiV2(String ksefQrUri, String nip, LocalDate invoicingDate, String invoiceHash) {
        // build reaches this check with a null NIP when the invoice has no NIP under Podmiot1, so
        // that case ends in IllegalArgumentException too.
        if (StringUtils.isAnyBlank(ksefQrUri, nip, invoiceHash) || invoicingDate == null) {
            throw new IllegalArgumentException("The QR address, NIP, date and invoice hash are required");
        }
        // Re-encoding turns standard Base64 into URL-safe form: a 32-byte digest is 44 characters
        // ending in one = in Base64, 43 in Base64URL, with + and / becoming - and _. Input that is
        // not valid Base64 throws IllegalArgumentException.
        byte[] hash = Base64.getDecoder().decode(invoiceHash);
        return StringUtils.removeEnd(ksefQrUri, "/") + "/invoice/" + nip + "/" + QR_DATE.format(invoicingDate) + "/" + base64Url(hash);
    }

    /**
     * The hash is computed as standard Base64 and decoded again inside
     * buildInvoiceVerificationUrlForApiV2, the same path a hash given by KSeF takes.
     */
    private KSeFQrInformation build(KsefV2SystemType systemType, String qrUri, byte[] invoice, String ksefNumber) throws Exception {
        Document document = parse(invoice);
        // The string value of a node-set is that of its first node in document order, so with
        // several NIP elements under Podmiot1 the first one wins.
        String sellerNip = text(document, "//*[local-name()='Podmiot1']//*[local-name()='NIP']");
        LocalDate issueDate = issueDate(document);
        String hash = base64(sha256(invoice));
        String url = buildInvoiceVerificationUrlForApiV2(qrUri, sellerNip, issueDate, hash);
        return new KSeFQrInformation(systemType, sellerNip, jodaDate(issueDate), hash, ksefNumber, url);
    }

    /**
     * The import record takes precedence over the export record; null when the file has neither.
     */
    private String ksefNumber(Long fileId) {
        Optional<ImportedDocumentTableEntity> imported = importedDocumentTableService.getEntity(fileId);
        if (imported.isPresent()) {
            return imported.get().getKsefReferenceNumber();
        }
        return exportedDocumentTableService.getEntity(fileId).map(ExportedDocumentTableEntity::getKsefReferenceNumber).orElse(null);
    }

    /**
     * Any RuntimeException from valueOf, including for a null or unknown name, yields null instead
     * of failing.
     */
    private static KsefV2SystemType systemType(KsefImportConfig config) {
        try {
            return KsefV2SystemType.valueOf(config.getKsefSystemType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Loads the whole file into memory; try-with-resources closes the stream even if reading
     * fails.
     */
    private byte[] read(Long fileId) throws IOException {
        try (InputStream stream = fileService.getFileInputStream(fileId)) {
            return stream.readAllBytes();
        }
    }

    /**
     * Every XPath here matches by local-name(), so elements are found whatever namespace the
     * document uses; any DOCTYPE declaration makes parsing throw.
     */
    private static Document parse(byte[] invoice) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(invoice));
    }

    /**
     * P_1 must be a direct child of Fa in ISO yyyy-MM-dd form, else LocalDate.parse throws
     * DateTimeParseException; a blank value fails earlier with IllegalArgumentException.
     */
    private static LocalDate issueDate(Document document) throws Exception {
        String issueDate = text(document, "//*[local-name()='Fa']/*[local-name()='P_1']");
        if (StringUtils.isBlank(issueDate)) {
            throw new IllegalArgumentException("The invoice has no issue date (P_1)");
        }
        return LocalDate.parse(issueDate.trim());
    }

    private static org.joda.time.LocalDate jodaDate(LocalDate date) {
        return new org.joda.time.LocalDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    /**
     * Evaluating as STRING gives an empty string when nothing matches; trimToNull turns that, and
     * whitespace-only text, into null.
     */
    private static String text(Document document, String xpath) throws Exception {
        String value = (String) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.STRING);
        return StringUtils.trimToNull(value);
    }

    /**
     * Strips the BEGIN/END armour lines and all whitespace, then decodes the rest as PKCS#8 DER;
     * RSA is tried first, EC only when the RSA factory rejects the key spec.
     */
    private static PrivateKey privateKey(String pem) throws Exception {
        byte[] der = Base64.getDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""));
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (java.security.spec.InvalidKeySpecException e) {
            return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
    }

    private static byte[] sha256(byte[] content) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(content);
    }

    private static String base64(byte[] content) {
        return Base64.getEncoder().encodeToString(content);
    }

    /**
     * URL-safe alphabet without = padding, the form both QR addresses carry.
     */
    private static String base64Url(byte[] content) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(content);
    }
}
