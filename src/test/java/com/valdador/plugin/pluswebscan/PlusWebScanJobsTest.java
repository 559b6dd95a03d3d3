package com.valdador.plugin.pluswebscan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Scanning from a TWAIN scanner of this machine (the library stand-in's source: a directory whose
 * image files are the pages of its feeder) into the archive.
 */
class PlusWebScanJobsTest {

    static final String KEY = "com.valdador.plugin-pluswebscan";
    static final ObjectMapper JSON = new ObjectMapper();

    static Path scanners;
    static String previous;

    @BeforeAll
    static void scanner() throws Exception {
        StandIn.server();
        scanners = Files.createTempDirectory("twain");
        previous = System.getProperty("morena.twain.sources");
        System.setProperty("morena.twain.sources", scanners.toString());
        DocumentClassService classes = ServiceFactory.getDocumentClassService();
        if (classes.getDocumentClass("Scans") == null) {
            DocumentClass scans = new DocumentClass();
            scans.setName("Scans");
            classes.createDocumentClass(scans);
        }
    }

    @AfterAll
    static void restore() {
        if (previous == null) {
            System.clearProperty("morena.twain.sources");
        } else {
            System.setProperty("morena.twain.sources", previous);
        }
    }

    /** Puts pages (A4 at 100 DPI) in the feeder of the scanner. */
    static void feed(String scanner, int pages) throws Exception {
        File feeder = scanners.resolve(scanner).toFile();
        feeder.mkdirs();
        for (int page = 1; page <= pages; page++) {
            ImageIO.write(new BufferedImage(827, 1169, BufferedImage.TYPE_INT_RGB), "png", new File(feeder, "page" + page + ".png"));
        }
    }

    static List<WfFile> scans(String name) {
        return HostStore.get().files().values().stream().filter(file -> name.equals(file.getFileName())).collect(Collectors.toList());
    }

    @Test
    void librariesPluginLoadsTheScanningLibraryWhenItStarts() throws Exception {
        // its hook creates the TWAIN manager; a failing hook would leave the plugin stopped
        assertEquals(Plugin.PluginState.ACTIVE, StandIn.plugin("com.valdador.plugin-pluswebscanlibs").getState());
    }

    @Test
    void scanDocumentActionIsRegisteredWithItsDefinition() throws Exception {
        assertNotNull(StandIn.component(ComponentKind.ACTION, "pluswebscan.actions.ScanDocument"));
    }

    @Test
    void pageSizesAndDevicesAreListed() throws Exception {
        feed("Canon DR-C225", 0);
        JsonNode sizes = JSON.readTree(Http.plugin("GET", KEY, "scanner/page-size", null).body());
        assertEquals(7, sizes.get("total").asInt());
        assertEquals("A4", sizes.get("data").get(2).get("name").asText());
        JsonNode devices = JSON.readTree(Http.plugin("GET", KEY, "scanner/devices", null).body());
        assertEquals("Canon DR-C225", devices.get("data").get(0).get("name").asText());
    }

    @Test
    void everyPageInTheFeederBecomesAPageOfTheArchivedPdf() throws Exception {
        feed("Canon DR-C225", 2);
        HttpResponse<String> response = Http.plugin("POST", KEY, "scanner/scan-document",
                "{\"filename\": \"order-17\", \"documentClassName\": \"Scans\", \"pageSize\": \"A4\", \"resolution\": 100}");
        assertEquals(200, response.statusCode());
        List<WfFile> scans = scans("order-17.pdf");
        assertEquals(1, scans.size());
        try (PDDocument pdf = Loader.loadPDF(new File(scans.get(0).getFullPath()))) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    void aNewVersionWithoutFileIdIsRefused() throws Exception {
        feed("Canon DR-C225", 1);
        HttpResponse<String> response = Http.plugin("POST", KEY, "scanner/scan-document",
                "{\"filename\": \"order-18\", \"documentClassName\": \"Scans\", \"pageSize\": \"A4\", \"resolution\": 100, \"saveAsNewVersion\": true}");
        assertEquals(500, response.statusCode());
        assertEquals(0, scans("order-18.pdf").size());
    }
}
