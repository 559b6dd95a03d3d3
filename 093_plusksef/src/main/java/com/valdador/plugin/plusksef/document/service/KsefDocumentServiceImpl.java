/*
 * Turns KSeF invoice and UPO XML into PDFs, and classifies or inspects such XML. The invoice paths
 * read the bytes from the file archive, ask the QR URL generator for a KSeF number and
 * verification links, and pass these with the XML to the PDF generator, returning the stream plus
 * those values in a PdfGenerationResult. The document type checks run regex markers over the UTF-8
 * text without parsing it. The schema version comes from a hardened DOM parse followed by an XPath
 * lookup.
 */
package com.valdador.plugin.plusksef.document.service;

import com.valdador.plugin.plusksef.document.dto.KSeFQrInformation;
import com.valdador.plugin.plusksef.document.dto.PdfGenerationResult;
import com.valdador.plugin.plusksef.document.enums.Language;
import com.valdador.plugin.plusksef.i18n.PlusKsefTranslator;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@Service
public class KsefDocumentServiceImpl implements KsefDocumentService {

    private static final Logger log = LoggerFactory.getLogger(KsefDocumentServiceImpl.class);

    @Autowired
    private FileService fileService;

    @Autowired
    private KsefPdfGeneratorService ksefPdfGeneratorService;

    @Autowired
    private KSeFQrURLGenerator kSeFQrURLGenerator;

    /**
     * Matches an opening tag named KodFormularza, with an optional prefix, whose kodSystemowy
     * attribute value starts with FA in either quote style. Matching is case-insensitive, so a
     * lowercase tag also counts, and it is used with find(), so the tag may appear anywhere in the
     * text.
     */
    private static final Pattern KSEF_DOCUMENT_MARKER_PATTERN = Pattern.compile(
            "<[^:>]*:?KodFormularza[^>]*kodSystemowy\\s*=\\s*[\"']FA",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Unlike the invoice marker, this pattern is case-sensitive; a match on either it or the
     * shorter marker below is enough to classify a document as UPO.
     */
    private static final Pattern UPO_MARKER_PATTERN = Pattern.compile(
            "<[^:>]*:?Potwierdzenie"
    );

    private static final Pattern UPO_SHORT_MARKER_PATTERN = Pattern.compile(
            "<[^:>]*:?UPO"
    );

    @Override
    public PdfGenerationResult generatePdfFromKsefInvoiceXml(WfFile wfFile, String pcmConfigurationId, boolean addQRCode, Language language, boolean aggregateAdditionalInfoToPositions) throws Exception {
        // Loads the whole file from the archive and delegates to the byte-array overload; any read
        // failure propagates as IOException.
        byte[] xmlDocumentBytes = getDocumentBytes(wfFile.getId());
        return generatePdfFromKsefInvoiceXml(xmlDocumentBytes, wfFile, pcmConfigurationId, addQRCode, language, aggregateAdditionalInfoToPositions);
    }

    @Override
    public PdfGenerationResult generatePdfFromKsefInvoiceXml(byte[] xmlDocumentBytes, WfFile wfFile, String pcmConfigurationId, boolean addQRCode, Language language, boolean aggregateAdditionalInfoToPositions) throws Exception {
        String nrKSeF = "";
        String verificationUrl = "";
        // Without a QR code, the number and URL stay empty strings. A failure in the URL generator
        // is only logged, so the PDF is still produced with whatever values were assigned before
        // the failure, which are empty strings if the generator call itself threw.
        if (addQRCode) {
            try {
                KSeFQrInformation kSeFQrInformation = kSeFQrURLGenerator.buildInvoiceVerificationUrl(wfFile, pcmConfigurationId);
                // A blank KSeF number is replaced by a translated missing-number message in the
                // requested language, so a successful lookup never puts an empty number on the
                // PDF.
                nrKSeF = StringUtils.isBlank(kSeFQrInformation.getKsefNumber()) ? PlusKsefTranslator.getMessage("plusksef.invoiceNumber.missing", Locale.forLanguageTag(language.getCode())) : kSeFQrInformation.getKsefNumber();
                verificationUrl = kSeFQrInformation.getUrl();
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
        // The fourth argument is the certificate URL, which is always empty for online invoices;
        // the same empty value goes into the result.
        ByteArrayOutputStream pdfOutputStream = ksefPdfGeneratorService.generatePdfFromXml(xmlDocumentBytes, nrKSeF, verificationUrl, "", language, aggregateAdditionalInfoToPositions);
        return new PdfGenerationResult(pdfOutputStream, nrKSeF, verificationUrl, "");
    }

    @Override
    public PdfGenerationResult generatePdfFromOfflineInvoiceXml(WfFile wfFile, String pcmConfigurationId, Language language, boolean aggregateAdditionalInfoToPositions) throws Exception {
        byte[] xmlDocumentBytes = getDocumentBytes(wfFile.getId());
        // Unlike the online variant, generator failures here are not caught and reach the caller.
        // The number field holds a translated offline label instead of a KSeF number, and a second
        // generator call supplies the certificate verification URL passed alongside the invoice
        // link.
        KSeFQrInformation kSeFQrInformation = kSeFQrURLGenerator.buildInvoiceVerificationUrl(wfFile, pcmConfigurationId);
        String nrKSeF = PlusKsefTranslator.getMessage("plusksef.invoiceMode.offline", Locale.forLanguageTag(language.getCode()));
        String verificationUrl = kSeFQrInformation.getUrl();
        String certificateUrl = kSeFQrURLGenerator.buildCertificateVerificationUrl(wfFile, pcmConfigurationId).getUrl();
        ByteArrayOutputStream pdfOutputStream = ksefPdfGeneratorService.generatePdfFromXml(xmlDocumentBytes, nrKSeF, verificationUrl, certificateUrl, language, aggregateAdditionalInfoToPositions);
        return new PdfGenerationResult(pdfOutputStream, nrKSeF, verificationUrl, certificateUrl);
    }

    @Override
    public ByteArrayOutputStream generatePdfFromKsefUPOXml(byte[] xmlDocumentBytes) throws IOException, InterruptedException {
        return ksefPdfGeneratorService.generatePdfFromXml(xmlDocumentBytes);
    }

    @Override
    public short getSchemaVersion(byte[] xmlDocumentBytes)  throws Exception {
        // The bytes are always decoded as UTF-8; because the parser then reads characters from a
        // StringReader, any encoding named in the XML declaration has no effect.
        String xmlString = new String(xmlDocumentBytes, StandardCharsets.UTF_8);
        Document xmlDocument = secureParseXml(xmlString);
        return extractSchemaVersion(xmlDocument);
    }

    @Override
    public boolean isKsefInvoiceDocument(WfFile wfFile) throws IOException {
        return isKsefInvoiceDocument(getDocumentBytes(wfFile.getId()));
    }

    @Override
    public boolean isKsefInvoiceDocument(byte[] xmlDocumentBytes) {
        // Decoding and scanning the raw text avoids a full parse, so even malformed XML can still
        // be classified.
        String documentString = new String(xmlDocumentBytes, StandardCharsets.UTF_8);
        return KSEF_DOCUMENT_MARKER_PATTERN.matcher(documentString).find();
    }

    @Override
    public boolean isKsefUpoDocument(byte[] xmlDocumentBytes) {
        String documentString = new String(xmlDocumentBytes, StandardCharsets.UTF_8);
        // Matches a tag whose name begins with Potwierdzenie or UPO, optionally prefixed. The part
        // before the optional colon accepts any run of characters other than ':' and '>'.
        return UPO_MARKER_PATTERN.matcher(documentString).find() || UPO_SHORT_MARKER_PATTERN.matcher(documentString).find();
    }

    @Override
    public byte[] getDocumentBytes(long fileId) throws IOException {
        // Try-with-resources closes the archive stream even when reading fails; the entire file is
        // held in memory as one array.
        try (InputStream inputStream = fileService.getFileInputStream(fileId)) {
            return inputStream.readAllBytes();
        }
    }

    private Document secureParseXml(String xml) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Trimming drops leading whitespace before the XML declaration. The BOM is stripped
        // explicitly because UTF-8 decoding keeps it as a U+FEFF character, which the StringReader
        // would otherwise pass on to the parser.
        xml = xml.trim();
        xml = removeBom(xml);

        dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
        // Any DOCTYPE makes parse throw a SAXException, which also rules out entity definitions;
        // the remaining flags stop external entities and DTDs from being loaded.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(new InputSource(new StringReader(xml)));
    }

    private String removeBom(String text) {
        if (text != null && text.startsWith("\uFEFF")) {
            return text.substring(1);
        }
        return text;
    }

    private short extractSchemaVersion(Document document) throws Exception {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();

        // Takes the text of the first WariantFormularza element anywhere in the tree; as a STRING
        // result, a missing element yields an empty string.
        XPathExpression expression = xpath.compile("//WariantFormularza/text()");
        String wariantStr = (String) expression.evaluate(document, XPathConstants.STRING);

        // Missing, blank or non-numeric values fall back to 2. For example, ' 3 ' trims to 3,
        // while 'abc' or a number outside the short range raises NumberFormatException and also
        // returns 2.
        if (wariantStr == null || wariantStr.trim().isEmpty()) {
            return 2;
        }

        try {
            return Short.parseShort(wariantStr.trim());
        } catch (NumberFormatException e) {
            return 2;
        }
    }
}
