/*
 * Sets up two document classes and two signature configurations once, then drives the signature
 * plugin's HTTP endpoints and checks the JSON lookups, the signing-service port and the PDF
 * written back. A signing request carries a small PNG as a data URL, the file id of a two-page PDF
 * added to the archive, a configuration name and a saving mode. The signed copy is then found
 * among the contracts class's documents by file name, and its pages are inspected with PDFBox.
 * archive() must run first because pdf() and request() both use the contracts class it stores.
 */
package com.valdador.plugin.plusbiometricsignature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.http.HttpResponse;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The biometric signature: its action, the document class and configuration lookups of the action's form, and the
 * signature image put on the document.
 */
class BiometricSignatureTest {

    private static final String KEY = "com.valdador.plugin-plusbiometricsignature";

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * This is set once in archive(); both the uploaded sources and the signed copies go into this
     * class.
     */
    private static DocumentClass contracts;

    @BeforeAll
    static void archive() throws Exception {
        StandIn.server();
        contracts = documentClass("Biometric contracts");
        documentClass("Biometric annexes");
        // The two configurations differ in page number (2 against 0) and in whether a port number
        // is given, and the port and refusal tests rely on both differences.
        configuration("biometric-page2", "{\"alignment\":\"BOTTOM_LEFT\",\"anchor\":\"BOTTOM_LEFT\",\"pageNumber\":2,\"positionX%\":10,"
                + "\"positionY%\":10,\"opacity\":1.0,\"removePDFSecurity\":false,\"portNumber\":9100}");
        configuration("biometric-nopage", "{\"alignment\":\"BOTTOM_LEFT\",\"anchor\":\"BOTTOM_LEFT\",\"pageNumber\":0,\"positionX%\":10,"
                + "\"positionY%\":10,\"opacity\":1.0,\"removePDFSecurity\":false}");
    }

    @Test
    void theActionIsRegistered() throws Exception {
        assertNotNull(StandIn.component(ComponentKind.ACTION, "plusbiometricsignature.actions.SignDocumentAction"));
    }

    @Test
    void documentClassesAreFoundByNameOrId() throws Exception {
        // The query matches both classes, and total reports 2 even though start is 1.
        JsonNode page = get("document/documentClasses?query=biometric&start=1&limit=5");
        assertEquals(2, page.get("total").asInt());
        assertEquals("Biometric contracts", page.get("data").get(0).get("name").asText());
        JsonNode byId = get("document/documentClasses?query=" + contracts.getId() + "&start=0&limit=5");
        assertEquals("Biometric contracts", byId.get("data").get(0).get("name").asText());
        // The name lookup ignores case, so the upper-case name still returns the contracts class's
        // id; an unknown name gives status 500 instead of an empty result.
        assertEquals(contracts.getId().longValue(), get("document/documentClass?documentClassName=BIOMETRIC%20CONTRACTS").get("id").asLong());
        assertEquals(500, Http.plugin("GET", KEY, "document/documentClass?documentClassName=No%20such%20class", null).statusCode());
    }

    @Test
    void configurationsAndTheirServicePort() throws Exception {
        // Only one of the two configuration names contains the query once case is ignored, so
        // total is 1.
        JsonNode names = get("configuration/PCMConfigurationFiles?query=BIOMETRIC-P&start=0&limit=10");
        assertEquals(1, names.get("total").asInt());
        HttpResponse<String> port = Http.plugin("GET", KEY, "configuration/wacomServicePortNumber?configurationName=biometric-page2", null);
        assertEquals("9100", port.body());
        // A configuration without portNumber falls back to port 9000.
        HttpResponse<String> defaultPort = Http.plugin("GET", KEY, "configuration/wacomServicePortNumber?configurationName=biometric-nopage", null);
        assertEquals("9000", defaultPort.body());
    }

    @Test
    void theSignatureGoesOnTheConfiguredPageOfANewDocument() throws Exception {
        WfDocument source = pdf("contract.pdf");
        HttpResponse<String> saved = Http.plugin("POST", KEY, "configuration/saveSignatureOnDocument",
                request(source, "biometric-page2", "SAVE_AS_NEW_DOCUMENT"));
        assertEquals(200, saved.statusCode(), saved.body());
        // The signed copy is stored as a new document in the destination class. Its name is the
        // source name with "_signed" before the extension, so contract.pdf becomes
        // contract_signed.pdf.
        WfDocument signed = FinderFactory.getDocumentFinder().findByIndexes(contracts.getId(), new java.util.HashMap<Long, Object>(), null, null, null).getData().stream()
                .filter(document -> document.getFile().getFileName().equals("contract_signed.pdf")).findFirst().orElseThrow();
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(signed.getFile().getId());
                PDDocument document = Loader.loadPDF(in.readAllBytes())) {
            // Page numbers in the configuration count from 1, so pageNumber 2 puts the image on
            // index 1 and leaves the first page without any XObject.
            assertEquals(0, images(document.getPage(0)));
            assertEquals(1, images(document.getPage(1)));
        }
    }

    @Test
    void aConfigurationWithoutAPageIsRefused() throws Exception {
        WfDocument source = pdf("annex.pdf");
        HttpResponse<String> refused = Http.plugin("POST", KEY, "configuration/saveSignatureOnDocument",
                request(source, "biometric-nopage", "SAVE_AS_NEW_DOCUMENT"));
        // The refusal is checked by status range and message text, not by an exact status code.
        assertTrue(refused.statusCode() >= 400 && refused.body().contains("pageNumber cannot be 0"), refused.body());
    }

    /**
     * Counts the XObject names in the page's resources, which is zero when the page has no
     * resources. The blank pages made by pdf() start with none, so any count comes from the
     * signing.
     */
    private static int images(PDPage page) {
        int count = 0;
        if (page.getResources() == null) {
            return 0;
        }
        for (var name : page.getResources().getXObjectNames()) {
            count++;
        }
        return count;
    }

    private static String request(WfDocument source, String configuration, String mode) throws Exception {
        // This is a transparent 40 by 20 ARGB image, encoded as PNG; its pixels do not matter to
        // any check.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // documentSource FILE_ID goes with fileId, and the mode SAVE_AS_NEW_DOCUMENT goes with
        // destinationDocumentClass, which is why the signed copy is later searched for in the
        // contracts class.
        return JSON.writeValueAsString(java.util.Map.of("userName", "admin", "base64Signature",
                "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()), "documentSource", "FILE_ID",
                "fileId", source.getFile().getId(), "pcmConfigurationName", configuration, "signedFileSavingMode", mode,
                "destinationDocumentClass", contracts.getName()));
    }

    private static WfDocument pdf(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Two blank pages, so the page 2 named by the first configuration exists.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(bytes);
        }
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(contracts.getId());
        definition.setFileName(name);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return ServiceFactory.getDocumentService().addDocument(definition);
    }

    /**
     * The class is looked up by name first, so it is added to the host store only when missing.
     */
    private static DocumentClass documentClass(String name) {
        DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(name);
        if (documentClass == null) {
            documentClass = new DocumentClass();
            documentClass.setName(name);
            HostStore.get().add(documentClass);
        }
        return documentClass;
    }

    private static JsonNode get(String path) throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, path, null);
        // The body is passed lazily as the failure message, so a failed lookup shows the server's
        // error text.
        assertEquals(200, response.statusCode(), response::body);
        return JSON.readTree(response.body());
    }

    private static void configuration(String id, String json) throws Exception {
        StandIn.configuration(KEY, id, json);
    }
}
