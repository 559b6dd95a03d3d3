/*
 * Exercises the watermark plugin against a server started once in server(): its lookup endpoints
 * for the configuration options, the document class search, the process application that saves a
 * stamped PDF as a new file version, and the read hook that stamps a PDF or returns an error page
 * when a file is opened. server() fills the static state first: the wm-contracts class and the id
 * of its number index. file() and the placeholder texts in the tests rely on that state. PDFs made
 * by pdf() have blank pages, so any text extracted from them comes from a watermark.
 */
package com.valdador.plugin.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.support.OpenedFileContext;
import com.valdador.pwfl.workflow.support.ReadFileEventManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WatermarkJobsTest {

    /**
     * Plugin key used in every HTTP path and as the owner of the configuration file written in
     * read().
     */
    static final String KEY = "com.valdador.plugin-watermark";
    static final ObjectMapper JSON = new ObjectMapper();

    static DocumentClass contracts;
    static long numberIndex;

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        // A class left by an earlier run on the same server is reused; null means it is created
        // here.
        contracts = classes.getDocumentClass("wm-contracts");
        if (contracts == null) {
            contracts = new DocumentClass();
            contracts.setName("wm-contracts");
            contracts.addIndex(new DocumentClassIndex(null, "wm-number", IndexType.STRING));
            classes.createDocumentClass(contracts);
        }
        // When the class is created here it has exactly one index, so the first index is
        // wm-number.
        numberIndex = contracts.getIndexes().iterator().next().getId();
    }

    /**
     * Pages are blank PDPage instances, so the PDF holds no text of its own; pdf(2) gives the two
     * pages that the tests check one by one.
     */
    static byte[] pdf(int pages) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    /**
     * A null processId and activityId give a file attached to no process, which both the refusal
     * test and the hook tests need.
     */
    static WfFile file(String name, String number, String processId, String activityId) throws Exception {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(contracts.getId());
        definition.setFileName(name);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(pdf(2)));
        // The Map.of result is immutable, so it is copied into a HashMap before the definition
        // gets it.
        definition.setIndexes(new HashMap<>(Map.of(numberIndex, number)));
        definition.setProcessId(processId);
        definition.setActivityId(activityId);
        return ServiceFactory.getDocumentService().addDocument(definition).getFile();
    }

    /** The text of each page of the PDF. */
    static String[] pages(byte[] pdf) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            String[] pages = new String[document.getNumberOfPages()];
            PDFTextStripper stripper = new PDFTextStripper();
            // PDFTextStripper counts pages from 1, so page p lands in slot p - 1. Setting the
            // start and end to the same page extracts only that page.
            for (int page = 1; page <= pages.length; page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                pages[page - 1] = stripper.getText(document);
            }
            return pages;
        }
    }

    static JsonNode get(String path) throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, path, null);
        // On a status other than 200 the test fails with the response body as its message; the
        // supplier is only called on failure.
        assertEquals(200, response.statusCode(), response::body);
        return JSON.readTree(response.body());
    }

    static ConfigurationFileService configurationFiles() throws Exception {
        // The ConfigurationFileService bean comes from the configuration-manager plugin's own
        // context, not from ServiceFactory.
        return StandIn.plugin("com.valdador.plugin-plugin-configuration-manager").getContext().getBean(ConfigurationFileService.class);
    }

    /**
     * The order of steps matters. The configuration is saved before the read, and admin is
     * activated so {USER_NAME} resolves to admin. The finally block ends the user context and
     * resets the configuration even if the read throws.
     */
    static OpenedFileContext read(WfFile file, String configuration) throws Exception {
        ConfigurationFileService files = configurationFiles();
        files.saveFile(KEY, "config", new ByteArrayInputStream(configuration.getBytes(StandardCharsets.UTF_8)));
        UserContext.activate("admin");
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(file.getId())) {
            // The hooks may replace the returned context: the tests read a stamped PDF or an HTML
            // error page from it.
            return ReadFileEventManager.execute(in, file, "application/pdf", null, null, "admin");
        } finally {
            UserContext.deactivate();
            // An empty JSON list leaves no watermark rule in force for later tests.
            files.saveFile(KEY, "config", new ByteArrayInputStream("[]".getBytes(StandardCharsets.UTF_8)));
        }
    }

    @Test
    void configurationListsPageThroughTheOptions() throws Exception {
        // Paging does not change the total: all 9 anchors are counted, 3 are returned, and the one
        // at offset 2 is TOP_RIGHT.
        JsonNode anchors = get("config/anchors?query=&start=2&limit=3");
        assertEquals(9, anchors.get("total").asInt());
        assertEquals(3, anchors.get("data").size());
        assertEquals("TOP_RIGHT", anchors.get("data").get(0).get("value").asText());
        assertEquals("Top right", anchors.get("data").get(0).get("name").asText());

        // Each call below checks that the query filters the options, by the first value or by the
        // number of matches.
        assertEquals("CODE_93", get("config/barcodeFormats?query=93&start=0&limit=10").get("data").get(0).get("value").asText());
        assertEquals(2, get("config/fontTypes?query=courier_bold&start=0&limit=20").get("data").size());
        assertEquals("LIGHT_GRAY", get("config/colors?query=light&start=0&limit=20").get("data").get(0).get("value").asText());
        assertEquals(4, get("config/alignments?query=&start=0&limit=10").get("data").size());
        assertEquals(2, get("config/rotationMechanism?query=&start=0&limit=10").get("data").size());
        assertEquals(4, get("config/encodings?query=&start=0&limit=10").get("data").size());
        assertEquals("LAST_PAGE", get("config/pageSelections?query=last&start=0&limit=10").get("data").get(0).get("value").asText());
    }

    @Test
    void documentClassesAreFoundByNameOrId() throws Exception {
        // The upper-case partial query finds the lower-case name, so the match ignores case.
        JsonNode byName = get("docs/docClasses?query=WM-CON&start=0&limit=10");
        assertEquals("wm-contracts", byName.get("data").get(0).get("name").asText());
        // A query made of the numeric id finds exactly that one class.
        JsonNode byId = get("docs/docClasses?query=" + contracts.getId() + "&start=0&limit=10");
        assertEquals(1, byId.get("total").asInt());
        assertEquals(contracts.getId().longValue(), byId.get("data").get(0).get("id").asLong());
    }

    @Test
    void applicationStampsTheTextOnTheSelectedPagesAsANewVersion() throws Exception {
        // The definition is given again in each test that needs it, so the tests do not depend on
        // the order they run in.
        HostStore.get().define(new ProcessDefinition("wm", "wm_proc", "Watermarks").addActivity("check", "Check", "admin"));
        CreateProcessResult process = ServiceFactory.getProcessService().createProcessWithResult(
                new ProcessBuilderDefinition("wm_proc", "admin", null, "wm", new HashMap<>()));
        // The file is attached to the new process and its open activity, which the application
        // requires.
        WfFile contract = file("contract.pdf", "K-12", process.getProcessId(), process.getActivityId());

        // {numberIndex} resolves to the file's index value and {PROCESS_ID} to the process id, so
        // the expected stamp is "COPY K-12 " followed by the process id. FIRST_PAGE limits the
        // stamp to page 1.
        InvocationResult result = StandIn.run("watermark.add-watermark-to-document-app", Map.of("@process", process.getProcessId(),
                "watermarkType", "TEXT", "filesSource", "FILEIDS", "fileIds", String.valueOf(contract.getId()),
                "text", "COPY {" + numberIndex + "} {PROCESS_ID}", "watermarkPageSelection", "FIRST_PAGE"));

        assertTrue(result.isSuccessful(), String.valueOf(result.getError()));
        FileService files = ServiceFactory.lookup(FileService.class);
        // The stamped PDF is a new version, so the newest file of the version chain is read, not
        // the original id.
        long newest = files.getVersionForFile(contract.getId()).getNewestFile().getId();
        String[] pages;
        try (InputStream in = files.getFileInputStream(newest)) {
            pages = pages(in.readAllBytes());
        }
        assertTrue(pages[0].contains("COPY K-12 " + process.getProcessId()), pages[0]);
        // The second page has no stamp because the page selection is FIRST_PAGE.
        assertFalse(pages[1].contains("COPY"), pages[1]);
    }

    @Test
    void applicationRefusesAFileNotAttachedToTheProcess() throws Exception {
        HostStore.get().define(new ProcessDefinition("wm", "wm_proc", "Watermarks").addActivity("check", "Check", "admin"));
        CreateProcessResult process = ServiceFactory.getProcessService().createProcessWithResult(
                new ProcessBuilderDefinition("wm_proc", "admin", null, "wm", new HashMap<>()));
        // This file belongs to no process, so the application must reject it even though the
        // process exists.
        WfFile loose = file("loose.pdf", "L-1", null, null);

        InvocationResult result = StandIn.run("watermark.add-watermark-to-document-app", Map.of("@process", process.getProcessId(),
                "watermarkType", "TEXT", "filesSource", "FILEIDS", "fileIds", String.valueOf(loose.getId()), "text", "X"));

        assertFalse(result.isSuccessful());
        assertTrue(result.getError().getMessage().contains("is not attached to the current process"), result.getError().getMessage());
    }

    @Test
    void hookStampsTheConfiguredTextWhenTheFileIsRead() throws Exception {
        WfFile contract = file("read.pdf", "R-5", null, null);
        // One rule for the contracts class with BLOCK error handling. The text uses the number
        // index and {USER_NAME}. No page selection is given, and the assertion below expects both
        // pages to be stamped.
        String configuration = "[{\"documentClassId\":" + contracts.getId() + ",\"errorHandling\":\"BLOCK\",\"watermark\":{\"type\":\"TEXT\","
                + "\"text\":\"READ {" + numberIndex + "} {USER_NAME}\",\"alignment\":\"TOP_LEFT\",\"anchor\":\"TOP_LEFT\",\"positionX%\":10,"
                + "\"positionY%\":10,\"opacity\":0.5,\"clockwiseAngle\":0,\"watermarkText\":{\"fontSize\":12,\"encoding\":\"CP1252\","
                + "\"fontType\":\"TIMES_BOLD\",\"fontColor\":\"RED\"}}}]";

        OpenedFileContext read = read(contract, configuration);

        String[] pages = pages(read.getInputStream().readAllBytes());
        assertEquals(2, pages.length);
        // With R-5 as the index value and admin active in read(), each page must contain "READ R-5
        // admin".
        assertTrue(pages[0].contains("READ R-5 admin") && pages[1].contains("READ R-5 admin"), pages[0]);
    }

    @Test
    void hookShowsTheErrorPageForAnIncorrectConfiguration() throws Exception {
        WfFile contract = file("wrong.pdf", "W-1", null, null);
        // positionX% 150 is outside the range 0 to 100. With BLOCK the reader gets an HTML page
        // that names the fault instead of the PDF.
        String configuration = "[{\"documentClassId\":" + contracts.getId() + ",\"errorHandling\":\"BLOCK\",\"watermark\":{\"type\":\"TEXT\","
                + "\"text\":\"X\",\"alignment\":\"TOP_LEFT\",\"anchor\":\"TOP_LEFT\",\"positionX%\":150,\"positionY%\":10,\"opacity\":1,"
                + "\"clockwiseAngle\":0,\"watermarkText\":{\"fontSize\":12,\"encoding\":\"CP1252\",\"fontType\":\"HELVETICA\",\"fontColor\":\"RED\"}}}]";

        OpenedFileContext read = read(contract, configuration);

        assertEquals("text/html; charset=utf-8", read.getMimeType());
        String page = new String(read.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Incorrect JSON configuration of the watermark: Parameter positionX% value must be between 0 and 100"), page);
    }
}
