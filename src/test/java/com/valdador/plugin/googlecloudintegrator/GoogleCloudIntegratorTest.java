/*
 * Exercises the Google Cloud integrator plugin against a local Google APIs server. It covers the
 * HTTP endpoints that list the Drive files of a named configuration and the grant types, the Drive
 * service the plugin provides to another plugin, and the AddGrantToFile, RemoveGrantToFile,
 * UpdateFileContent and DeleteFile applications run on archive files. Class setup starts and
 * installs the server once, then stores a service-account key under the configuration id "drive"
 * through the configuration manager plugin; every test refers to that id. Helpers archive a file
 * into a new document class, run an application from alternating key/value arguments and fetch one
 * page of files.
 */
package com.valdador.plugin.googlecloudintegrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.googlecloudintegrator.googledrive.service.GoogleIntegratorService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.google.GoogleApisServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.documentview.google.drive.GoogleDriveService;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GoogleCloudIntegratorTest {

    static final String KEY = "com.valdador.plugin-plus-google-cloud-integrator";
    /**
     * Key of the configuration manager plugin, which holds the integrator's configuration files.
     */
    static final String PCM = "com.valdador.plugin-plugin-configuration-manager";
    /**
     * Prefix of the application component names: run appends the application, giving e.g.
     * "plusGoogleCloudIntegrator.application.AddGrantToFile".
     */
    static final String APPLICATION = "plusGoogleCloudIntegrator.application.";
    static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    static final ObjectMapper JSON = new ObjectMapper();

    /**
     * One server is shared by all tests and closed in close, so files added by one test stay
     * visible to the others; the listing test therefore filters by the parent "team".
     */
    static GoogleApisServer google;

    /** The local Google APIs, and the plugin's configuration "drive": the key of a service account of theirs. */
    @BeforeAll
    static void drive() throws Exception {
        StandIn.server();
        google = GoogleApisServer.start();
        google.install();
        // "drive" is used both as the configuration id in URLs and as the first argument of the
        // service calls below.
        configure("drive", google.serviceAccount("robot@local.iam.gserviceaccount.com"));
    }

    @AfterAll
    static void close() throws Exception {
        google.close();
    }

    /**
     * Works in two steps: it registers a JSON configuration file under fileId, then reads the
     * plugin's file list to learn that file's numeric id and posts the content to it. Every listed
     * file with this readable id receives the content, so earlier registrations are overwritten
     * too.
     */
    static void configure(String fileId, String content) throws Exception {
        assertEquals(200, Http.plugin("POST", PCM, "configuration/file/plugin/" + KEY,
                "{\"readableFileId\":\"" + fileId + "\",\"fileType\":\"JSON\"}").statusCode());
        for (JsonNode file : JSON.readTree(Http.plugin("GET", PCM, "configuration/file/plugin/" + KEY, null).body())) {
            if (file.get("readableFileId").asText().equals(fileId)) {
                assertEquals(200, Http.plugin("POST", PCM, "configuration/file/" + file.get("id").asLong() + "/content",
                        JSON.writeValueAsString(Map.of("content", content))).statusCode());
            }
        }
    }

    /**
     * Arguments are taken in pairs, so an odd count fails with ArrayIndexOutOfBoundsException on
     * the last key; LinkedHashMap keeps the pairs in the order given.
     */
    static InvocationResult run(String application, String... keysAndValues) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return StandIn.run(APPLICATION + application, values);
    }

    /** An archived file; its id. */
    static long archiveFile(String fileName, String content) throws Exception {
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName("google drive " + fileName);
        HostStore.get().add(documentClass);
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        definition.setIndexes(new HashMap<>());
        return ServiceFactory.getDocumentService().addDocument(definition).getFile().getId();
    }

    /**
     * The query is URL-encoded because it holds quotes and spaces; start and limit select one page
     * of the matches.
     */
    static String files(String configuration, int start, int limit, String query) throws Exception {
        return Http.plugin("GET", KEY, "googledrive/" + configuration + "/files?start=" + start + "&limit=" + limit + "&query="
                + URLEncoder.encode(query, StandardCharsets.UTF_8), null).body();
    }

    @Test
    void driveFilesOfAConfigurationAndTheGrantTypesAnswerOverHttp() throws Exception {
        // The "team" parent lets the queries below pick exactly these three files out of the
        // shared server.
        google.addFile("Sales 2024", "application/vnd.google-apps.spreadsheet", "sheet".getBytes(StandardCharsets.UTF_8), "team");
        google.addFile("Costs.xlsx", XLSX, "xlsx".getBytes(StandardCharsets.UTF_8), "team");
        google.addFile("Costs.txt", "text/plain", "text".getBytes(StandardCharsets.UTF_8), "team");

        assertTrue(Http.plugin("GET", KEY, "configurations", null).body().contains("{\"configurationId\":\"drive\"}"));
        // Excluding text/plain leaves two of the three team files, listed by name with Costs.xlsx
        // before Sales 2024.
        JsonNode page = JSON.readTree(files("drive", 0, 10, "'team' in parents and mimeType != 'text/plain'"));
        assertEquals(2, page.get("total").asInt());
        assertEquals("Costs.xlsx", page.get("data").get(0).get("name").asText());
        assertEquals(XLSX, page.get("data").get(0).get("mimeType").asText());
        assertEquals("Sales 2024", page.get("data").get(1).get("name").asText());
        // parents is a JSON array; stripping the quotes turns ["team"] into [team].
        assertEquals("[team]", page.get("data").get(1).get("parents").toString().replace("\"", ""));
        // The lower-case 'costs' matches both Costs files; ordered by name Costs.txt comes first
        // ('t' before 'x'), so start 1 with limit 1 returns Costs.xlsx.
        JsonNode second = JSON.readTree(files("drive", 1, 1, "'team' in parents and name contains 'costs'"));
        assertEquals("Costs.xlsx", second.get("data").get(0).get("name").asText());
        assertEquals("{\"total\":3,\"data\":[{\"name\":\"READER\"},{\"name\":\"COMMENTER\"},{\"name\":\"WRITER\"}]}",
                Http.plugin("GET", KEY, "googledrive/grant-types", null).body());
    }

    /** The Drive service the plugin provides, as the CSV and Excel datasources plugin imports it. */
    @Test
    void providedServiceDownloadsExportsAndUpdatesDriveFiles() throws Exception {
        // The bean is taken from the csv-excel-datasources plugin's context, so the service is
        // checked as that plugin sees it.
        GoogleIntegratorService drive = StandIn.plugin("com.valdador.plugin-csv-excel-datasources").getContext()
                .getBean(GoogleIntegratorService.class);
        String book = google.addFile("Book.xlsx", XLSX, "book v1".getBytes(StandardCharsets.UTF_8));
        String sheet = google.addFile("Sheet", "application/vnd.google-apps.spreadsheet", "sheet".getBytes(StandardCharsets.UTF_8));

        assertEquals("book v1", drive.downloadFile("drive", book).toString(StandardCharsets.UTF_8));
        // A native Google spreadsheet downloads too, here as the bytes the server holds for it.
        assertEquals("sheet", drive.downloadFile("drive", sheet).toString(StandardCharsets.UTF_8));
        Path content = Files.createTempFile("book", ".xlsx");
        Files.writeString(content, "book v2");
        // updateFile replaces the existing Drive file's content with the temp file's bytes;
        // google.content then reads what the server holds.
        drive.updateFile("drive", book, content.toFile());
        assertEquals("book v2", new String(google.content(book), StandardCharsets.UTF_8));
        // An unknown file id surfaces as an IOException whose message names the id.
        assertEquals("File not found: missing.", assertThrows(IOException.class, () -> drive.downloadFile("drive", "missing")).getMessage());
    }

    @Test
    void aMissingConfigurationIsNamed() throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, "googledrive/nope/files?start=0&limit=5&query=x", null);
        assertEquals(500, response.statusCode());
        // The error page HTML-escapes the message, so the quotes around the configuration name
        // appear as &quot;.
        assertTrue(response.body().contains("Config &quot;nope&quot; does not exist"), response.body());
    }

    @Test
    void grantsOnTheDriveCopyOfAnArchiveFile() throws Exception {
        User anna = new User("gci.anna", "pw");
        anna.setEmail("anna@example.com");
        // The user gets an email because a login given in "user" is granted by that user's
        // address, as the assertion after the run shows.
        ServiceFactory.getUserService().createUser(anna, List.of(), List.of());
        long fileId = archiveFile("offer.txt", "offer");
        GoogleDriveService drive = ServiceFactory.lookup(GoogleDriveService.class);

        // "user" and "type" are parallel comma lists: gci.anna gets the first type, WRITER, and
        // the address gets READER.
        InvocationResult added = run("AddGrantToFile", "userLogin", "admin", "fileId", String.valueOf(fileId),
                "user", "gci.anna,bob@example.com", "type", "WRITER,READER");
        assertTrue(added.isSuccessful(), added::toString);
        // Grants are listed as address:type in the order they were given.
        assertEquals("[anna@example.com:WRITER, bob@example.com:READER]", drive.getGrants(fileId).toString());

        // Only fileId is passed, and every grant of the file goes, leaving an empty list.
        assertTrue(run("RemoveGrantToFile", "fileId", String.valueOf(fileId)).isSuccessful());
        assertEquals("[]", drive.getGrants(fileId).toString());
    }

    @Test
    void grantsNeedOneKnownTypePerRecipient() throws Exception {
        long fileId = archiveFile("plan.txt", "plan");
        // Two recipients with a single type fail with the length-mismatch message; the type is not
        // reused for the second recipient.
        assertEquals("Array length mismatch", run("AddGrantToFile", "userLogin", "admin", "fileId", String.valueOf(fileId),
                "user", "a@example.com,b@example.com", "type", "READER").getError().getMessage());
        // Types are resolved as GoogleDriveFileGrantType constants by name, so OWNER, which is not
        // a constant, fails with valueOf's message.
        assertEquals("No enum constant com.valdador.pwfl.workflow.form.documentview.google.drive.GoogleDriveFileGrantType.OWNER",
                run("AddGrantToFile", "userLogin", "admin", "fileId", String.valueOf(fileId), "user", "a@example.com", "type",
                        "OWNER").getError().getMessage());
    }

    @Test
    void theDriveCopyBecomesTheFilesNextVersionAndCanBeDeleted() throws Exception {
        long fileId = archiveFile("contract.txt", "contract v1");
        // The grant puts the file on Drive, which UpdateFileContent and DeleteFile need.
        assertTrue(run("AddGrantToFile", "userLogin", "admin", "fileId", String.valueOf(fileId), "user", "c@example.com", "type",
                "COMMENTER").isSuccessful());
        // A one-activity process gives UpdateFileContent a process and an open activity to attach
        // the new version to.
        HostStore.get().define(new ProcessDefinition("gci", "gci-review", "Review").addActivity("review", "Review", "admin"));
        Map<String, Object> variables = new HashMap<>();
        // newFileId is preset to 0 so that the variable exists; outputFileId names it as the
        // variable that receives the new file's id.
        variables.put("newFileId", 0L);
        String processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("gci-review", "admin", null, "gci", variables));

        String activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
        // "@process" binds the run to the process whose variable gets written.
        InvocationResult updated = run("UpdateFileContent", "@process", processId, "outputFileId", "newFileId", "userLogin", "admin",
                "fileId", String.valueOf(fileId), "processId", processId, "activityId", activityId);
        assertTrue(updated.isSuccessful(), updated::toString);
        long newFileId = ((Number) ServiceFactory.getProcessService().getProcessContext(processId).get("newFileId")).longValue();
        // The Drive copy becomes a new archive file with its own id; its content is still v1
        // because nothing changed the copy.
        assertTrue(newFileId != fileId);
        assertEquals("contract v1", new String(ServiceFactory.getFileService().getFileInputStream(newFileId).readAllBytes(),
                StandardCharsets.UTF_8));

        // The first DeleteFile removes the Drive copy, so a second call on the same file id fails
        // with the message naming it.
        assertTrue(run("DeleteFile", "fileId", String.valueOf(newFileId)).isSuccessful());
        assertEquals("Archive file " + newFileId + " is not on Google Drive",
                run("DeleteFile", "fileId", String.valueOf(newFileId)).getError().getMessage());
    }
}
