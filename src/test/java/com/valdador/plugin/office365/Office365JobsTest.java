/*
 * Runs the Office 365 plugin's jobs and HTTP controllers against a local folder that stands for
 * the SharePoint site. Setup wipes and rebuilds that folder with one root file and the subfolders
 * Contracts and Upload, and makes sure an archive document class with two string indices exists.
 * Helpers archive text as a document, read a file back, start a one-activity process whose
 * variables receive file ids, and invoke a component by id with name/value pairs. Each test calls
 * a job or controller and checks the archive, the process variables or the files on disk. The
 * folder and the class are shared by all tests.
 */
package com.valdador.plugin.office365;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive.OneDriveItemGrantType;
import com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive.OneDriveService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Office 365 plugin's jobs against the local SharePoint and OneDrive replacements: a SharePoint URL
 * https://office365.test/sites/... is a directory under &lt;java.io.tmpdir&gt;/sharepoint/office365.test.
 */
class Office365JobsTest {

    /**
     * Plugin key used in the controller request paths.
     */
    static final String KEY = "com.valdador.plugin-plus-office365-integrator";
    /**
     * Site URL whose folder on disk is docs; jobs get file and folder URLs built from it.
     */
    static final String SITE = "https://office365.test/sites/o365/Docs";

    /**
     * Both are set in sharePoint() and then read by the helpers and tests.
     */
    static Path docs;
    static DocumentClass invoices;

    @BeforeAll
    static void sharePoint() throws Exception {
        StandIn.server();
        // The root comes from the pwfl.sharepoint.root property, or else tmpdir/sharepoint; the
        // host and path of SITE are resolved beneath it, so docs is the folder that SITE
        // addresses.
        docs = Paths.get(System.getProperty("pwfl.sharepoint.root", Paths.get(System.getProperty("java.io.tmpdir"), "sharepoint").toString()))
                .resolve("office365.test/sites/o365/Docs");
        // Clears any earlier tree; in reverse order children sort before their parents, so each
        // directory is already empty when its delete runs.
        if (Files.exists(docs)) {
            try (var files = Files.walk(docs)) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // Resulting tree: invoice-7.txt at the root, contract.txt in Contracts, and an empty
        // Upload folder.
        Files.createDirectories(docs.resolve("Contracts"));
        Files.createDirectories(docs.resolve("Upload"));
        Files.writeString(docs.resolve("invoice-7.txt"), "invoice 7");
        Files.writeString(docs.resolve("Contracts/contract.txt"), "contract");
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        // An existing class is reused, otherwise it is created with the two indices that the
        // download test maps values into.
        invoices = classes.getDocumentClass("O365 invoices");
        if (invoices == null) {
            invoices = new DocumentClass();
            invoices.setName("O365 invoices");
            invoices.addIndex(new DocumentClassIndex(null, "file name", IndexType.STRING));
            invoices.addIndex(new DocumentClassIndex(null, "source", IndexType.STRING));
            classes.createDocumentClass(invoices);
        }
    }

    /**
     * Stores the text as a document of the invoices class for admin with no index values, and
     * returns the id of its file, not of the document.
     */
    static long archived(String name, String content) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(invoices.getId());
        definition.setFileName(name);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        definition.setIndexes(new HashMap<>());
        return ServiceFactory.getDocumentService().addDocument(definition).getFile().getId();
    }

    /**
     * Reads the whole stored file as UTF-8 and closes the stream.
     */
    static String content(long fileId) throws Exception {
        try (InputStream stream = ServiceFactory.getFileService().getFileInputStream(fileId)) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Defines the process and starts a fresh instance on each call, so each test gets its own
     * activity; fileId starts as 0L and filename as an empty string.
     */
    static CreateProcessResult process() {
        HostStore.get().define(new ProcessDefinition("o365", "o365_proc", "Office 365").addActivity("work", "Work", "admin"));
        return ServiceFactory.getProcessService().createProcessWithResult(
                new ProcessBuilderDefinition("o365_proc", "admin", null, "o365", new HashMap<>(Map.of("fileId", 0L, "filename", ""))));
    }

    /**
     * Arguments alternate name, value; an odd count throws ArrayIndexOutOfBoundsException, a
     * repeated name keeps its last value, and the LinkedHashMap keeps the given order.
     */
    static InvocationResult run(String id, String... namesAndValues) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return StandIn.run(id, values);
    }

    @Test
    void pluginIsActiveWithItsEventActions() throws Exception {
        assertEquals("ACTIVE", StandIn.plugin(KEY).getState().name());
        assertNotNull(StandIn.component(ComponentKind.EVENT_ACTION, "office365.event.ShowDocumentFromSharePoint"));
        assertNotNull(StandIn.component(ComponentKind.EVENT_ACTION, "office365.event.SharePointExplorer"));
    }

    @Test
    void dataChooserListsTheDirectorysFiles() throws Exception {
        // Only invoice-7.txt is expected: the two folders are not listed and contract.txt lies in
        // a subfolder.
        InvocationResult result = run("office365.datachooser.GetFilesFromDirectory", "directoryUrl", SITE);
        assertTrue(result.isSuccessful(), result::toString);
        List<Map<String, ?>> rows = result.get(DataChooserResult.class).getData();
        assertEquals(1, rows.size());
        assertEquals("invoice-7.txt", rows.get(0).get("filename"));
        assertEquals(SITE + "/invoice-7.txt", rows.get(0).get("url"));
    }

    @Test
    void downloadArchivesTheFileWithMappedIndicesAndSetsTheVariable() throws Exception {
        CreateProcessResult process = process();
        // indexName and indexValue are comma lists paired by position: file name gets filename,
        // source gets SharePoint, missing gets x; missing is not an index of the class, yet the
        // job is expected to succeed. fileId names the variable that receives the new file id.
        InvocationResult result = run("office365.autotask.DownloadSharePointFile", "@process", process.getProcessId(),
                "fileUrl", SITE + "/invoice-7.txt", "documentClassName", "O365 invoices", "fileId", "fileId",
                "indexName", "file name,source,missing", "indexValue", "filename,SharePoint,x", "attachToCurrentProcess", "true");
        assertTrue(result.isSuccessful(), result::toString);
        Object fileId = ServiceFactory.getActivityService().getActivityContext(process.getProcessId(), process.getActivityId()).get("fileId");
        // The variable is read through Number so that either an Integer or a Long value converts
        // to long.
        long id = ((Number) fileId).longValue();
        assertEquals("invoice 7", content(id));
        assertEquals("invoice-7.txt", ServiceFactory.getFileService().getFile(id).getFileName());
    }

    @Test
    void downloadAsPdfFallsBackToTheOriginalWhenConversionIsRefused() throws Exception {
        CreateProcessResult process = process();
        // PDF is requested, yet the archived content is expected to be the original text.
        InvocationResult result = run("office365.autotask.DownloadSharePointFile", "@process", process.getProcessId(),
                "fileUrl", SITE + "/Contracts/contract.txt", "fileType", "PDF", "documentClassName", "O365 invoices", "fileId", "fileId");
        assertTrue(result.isSuccessful(), result::toString);
        long id = ((Number) ServiceFactory.getActivityService().getActivityContext(process.getProcessId(), process.getActivityId())
                .get("fileId")).longValue();
        assertEquals("contract", content(id));
    }

    @Test
    void downloadWithoutDocumentClassIsRefused() throws Exception {
        CreateProcessResult process = process();
        // An empty class name must fail with an AcceptanceException carrying a fixed message.
        InvocationResult result = run("office365.autotask.DownloadSharePointFile", "@process", process.getProcessId(),
                "fileUrl", SITE + "/invoice-7.txt", "documentClassName", "", "fileId", "fileId");
        assertFalse(result.isSuccessful());
        assertInstanceOf(AcceptanceException.class, result.getError());
        assertEquals("Document class name is required", result.getError().getMessage());
    }

    @Test
    void uploadCopiesArchiveFilesToTheDirectory() throws Exception {
        long fileId = archived("report.txt", "report");
        // The file keeps its archive name, so report.txt appears in Upload.
        InvocationResult result = run("office365.autotask.SharePointFileUpload", "directoryUrl", SITE + "/Upload", "fileId", String.valueOf(fileId));
        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("report", Files.readString(docs.resolve("Upload/report.txt")));
    }

    @Test
    void updateSharePointFileWritesTheArchiveFileOverIt() throws Exception {
        // The file on disk starts as old, so the assertion shows it was overwritten.
        Files.writeString(docs.resolve("Upload/draft.txt"), "old");
        long fileId = archived("draft.txt", "new draft");
        InvocationResult result = run("office365.autotask.UpdateSharePointFile", "sharePointFileUrl", SITE + "/Upload/draft.txt",
                "fileId", String.valueOf(fileId));
        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("new draft", Files.readString(docs.resolve("Upload/draft.txt")));

        // Without fileId the job fails with a message about the missing file or document id.
        InvocationResult missing = run("office365.autotask.UpdateSharePointFile", "sharePointFileUrl", SITE + "/Upload/draft.txt");
        assertFalse(missing.isSuccessful());
        assertEquals("File ID or document ID with document class name not provided", missing.getError().getMessage());
    }

    @Test
    void oneDriveGrantsChangeUpdateAndDelete() throws Exception {
        OneDriveService oneDrive = ServiceFactory.lookup(OneDriveService.class);
        long fileId = archived("shared.txt", "v1");
        // Parallel comma lists describe one grant per position: ann gets READ and bob gets WRITE,
        // in that order.
        InvocationResult added = run("office365.autotask.AddGrantToFile", "userLogin", "admin", "fileId", String.valueOf(fileId),
                "user", "ann@example.com,bob@example.com", "type", "READ,WRITE", "message", "a,b",
                "sendInvitation", "true,false", "requireSignInToView", "true,true");
        assertTrue(added.isSuccessful(), added::toString);
        assertEquals(List.of(OneDriveItemGrantType.READ, OneDriveItemGrantType.WRITE),
                oneDrive.getGrants(fileId).stream().map(grant -> grant.getType()).toList());

        // One user but two types makes the lists differ in length; the job fails and the grant
        // count stays at 2.
        InvocationResult mismatch = run("office365.autotask.AddGrantToFile", "userLogin", "admin", "fileId", String.valueOf(fileId),
                "user", "carl@example.com", "type", "READ,WRITE", "message", "c", "sendInvitation", "true", "requireSignInToView", "true");
        assertFalse(mismatch.isSuccessful());
        assertEquals(2, oneDrive.getGrants(fileId).size());

        // After the change job, removing the grants leaves the file with none.
        assertTrue(run("office365.autotask.ChangeOneDriveFile", "fileId", String.valueOf(fileId)).isSuccessful());
        assertTrue(run("office365.autotask.RemoveGrantToFile", "fileId", String.valueOf(fileId)).isSuccessful());
        assertTrue(oneDrive.getGrants(fileId).isEmpty());

        CreateProcessResult process = process();
        // outputFileId names the variable fileId, which receives the id of the updated file; its
        // content is still v1 because nothing was changed.
        InvocationResult updated = run("office365.autotask.UpdateFileContent", "@process", process.getProcessId(), "outputFileId", "fileId",
                "userLogin", "admin", "fileId", String.valueOf(fileId), "processId", process.getProcessId(), "activityId", process.getActivityId());
        assertTrue(updated.isSuccessful(), updated::toString);
        long newFileId = ((Number) ServiceFactory.getActivityService().getActivityContext(process.getProcessId(), process.getActivityId())
                .get("fileId")).longValue();
        assertEquals("v1", content(newFileId));

        // A second delete of the same file fails with an AcceptanceException.
        assertTrue(run("office365.autotask.DeleteFile", "fileId", String.valueOf(newFileId)).isSuccessful());
        InvocationResult again = run("office365.autotask.DeleteFile", "fileId", String.valueOf(newFileId));
        assertFalse(again.isSuccessful());
        assertInstanceOf(AcceptanceException.class, again.getError());
    }

    @Test
    void controllersAnswer() throws Exception {
        HttpResponse<String> grantTypes = Http.plugin("GET", KEY, "office365/grant-types", null);
        assertEquals(200, grantTypes.statusCode());
        assertTrue(grantTypes.body().contains("\"READ\"") && grantTypes.body().contains("\"WRITE\""), grantTypes.body());

        // The lowercase query o365 is expected to find the class named O365 invoices.
        HttpResponse<String> classes = Http.plugin("GET", KEY, "document-class?query=o365&start=0&limit=10", null);
        assertTrue(classes.body().contains("O365 invoices"), classes.body());
        // The query sou keeps the source index and drops file name.
        HttpResponse<String> indices = Http.plugin("GET", KEY, "document-class/O365%20invoices/indices?query=sou&start=0&limit=10", null);
        assertTrue(indices.body().contains("source") && !indices.body().contains("file name"), indices.body());

        // The query last keeps last.modified.date and drops filename.
        HttpResponse<String> metadata = Http.plugin("GET", KEY, "sharepoint/file/metadata?query=last&start=0&limit=10", null);
        assertTrue(metadata.body().contains("last.modified.date") && !metadata.body().contains("\"filename\""), metadata.body());

        // ALL mode is expected to list both the root file and the file inside Contracts.
        HttpResponse<String> structure = Http.plugin("GET", KEY, "sharepoint/explorer/structure?directoryUrl=" + SITE + "&displayMode=ALL", null);
        assertEquals(200, structure.statusCode(), structure.body());
        assertTrue(structure.body().contains("contract.txt") && structure.body().contains("invoice-7.txt"), structure.body());

        // The orphans of Contracts are expected to carry its URL prefixed with path:.
        HttpResponse<String> orphans = Http.plugin("GET", KEY, "sharepoint/explorer/structure/orphans?directoryUrl=" + SITE + "/Contracts", null);
        assertEquals(200, orphans.statusCode(), orphans.body());
        assertTrue(orphans.body().contains("path:" + SITE + "/Contracts"), orphans.body());
    }
}
