/*
 * Tests duals, which are components run under a type prefix such as "APPLICATION:" or
 * "VARIABLE_SETTER:", together with plugin start-up and a file-read hook. The duals save a
 * process's files to a directory, delete matching files under the server's home, and decrypt
 * attached files into another class. The watermark hook test changes a shared plugin configuration
 * file and resets it in a finally block, since the hook applies on every read of a PDF. The
 * "plusworkflow.home" property is set once before all tests, and both the delete tests and the
 * home field depend on it.
 */
package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.document;
import static com.valdador.plugin.tools.ToolsFixtures.documentClass;
import static com.valdador.plugin.tools.ToolsFixtures.process;
import static com.valdador.plugin.tools.ToolsFixtures.run;
import static com.valdador.plugin.tools.ToolsFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.support.OpenedFileContext;
import com.valdador.pwfl.workflow.support.ReadFileEventManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DualsAndHooksTest {

    /** The server's home directory (plusworkflow.home), where the delete dual may delete files. */
    static Path home;

    @BeforeAll
    static void home() throws Exception {
        // The server is started first. The property is then set only when it is missing, so an
        // existing home directory is kept.
        StandIn.server();
        if (System.getProperty("plusworkflow.home") == null) {
            System.setProperty("plusworkflow.home", Files.createTempDirectory("pwfl-home").toString());
        }
        home = Path.of(System.getProperty("plusworkflow.home"));
    }

    @Test
    void filesOfTheProcessAreSavedToTheDirectory() throws Exception {
        DocumentClass exports = documentClass("Exports");
        String processId = process(Map.of());
        document(exports, "export.csv", "a;b".getBytes(StandardCharsets.UTF_8), processId);
        document(exports, "notes.txt", "n".getBytes(StandardCharsets.UTF_8), processId);
        Path directory = Files.createTempDirectory("exported");

        // The file name filter ".*\\.csv" matches export.csv but not notes.txt, so only the first
        // file is written to the directory.
        run("APPLICATION:tools.save-files-to-disk-dual", values("@process", processId, "filesDownloadingSource", "PROCESS",
                "documentClassNamesProcess", exports.getName(), "directory", directory.toString(), "filenameFilter", ".*\\.csv"));

        assertEquals("a;b", Files.readString(directory.resolve("export.csv")));
        assertFalse(Files.exists(directory.resolve("notes.txt")));
    }

    @Test
    void matchingFilesUnderTheHomeAreDeleted() throws Exception {
        // The directory is created under the home. The dual receives it as "/outbox", which it
        // resolves against the home.
        Path directory = Files.createDirectories(home.resolve("outbox"));
        Path sent = Files.writeString(directory.resolve("sent-1.xml"), "x");
        Path kept = Files.writeString(directory.resolve("draft-1.xml"), "x");

        // The pattern "sent-.*\\.xml" matches sent-1.xml but not draft-1.xml. With subdirectories
        // off, only the outbox itself is searched.
        run("VARIABLE_SETTER:tools.delete-files-from-disk-dual", values("directory", "/outbox", "filename", "sent-.*\\.xml",
                "searchInSubdirectories", "false"));

        assertFalse(Files.exists(sent));
        assertTrue(Files.exists(kept));
    }

    @Test
    void directoryOutsideTheHomeIsRefused() throws Exception {
        // "../outbox" climbs out of the home, so the dual refuses it even though subdirectory
        // search is on.
        InvocationResult result = StandIn.run("APPLICATION:tools.delete-files-from-disk-dual", values("directory", "../outbox",
                "filename", ".*", "searchInSubdirectories", "true"));

        // The dual prefixes its own error text with its name.
        assertEquals("Error in Delete files from disk dual. Message: Directory ../outbox is outside of the home directory",
                result.getError().getMessage());
    }

    @Test
    void encryptedAttachmentsAreDecryptedIntoTheDestinationClass() throws Exception {
        DocumentClass received = documentClass("Received");
        DocumentClass readable = documentClass("Readable");
        String processId = process(Map.of());
        // The 16-byte key gives AES-128. The dual is given the same "AES" transformation name, so
        // it decrypts with the same mode and padding that were used here.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // The stored file holds only the cipher text.
        WfFile encrypted = document(received, "offer.txt", cipher.doFinal("the offer".getBytes(StandardCharsets.UTF_8)), processId).getFile();

        // The key is passed Base64-encoded, and the file is selected by its id given as a string.
        run("APPLICATION:tools.decryption-of-attached-file.dual", values("@process", processId, "idsEncryptedFiles",
                String.valueOf(encrypted.getId()), "encryptionKeys", java.util.Base64.getEncoder().encodeToString(key),
                "cipherAlgorithm", "AES", "destinationDocClass", readable.getName()));

        // The plain copy is found by the destination class's id among the process's documents, and
        // exactly one is expected.
        List<WfDocument> decrypted = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).stream()
                .filter(document -> document.getDocumentClassId().equals(readable.getId())).toList();
        assertEquals(1, decrypted.size());
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(decrypted.get(0).getFile().getId())) {
            assertEquals("the offer", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void fileBackupParametersAreDefinedWhenThePluginStarts() throws Exception {
        StandIn.server();
        // The test only checks that both parameters exist after the server has started the plugin,
        // not their values.
        assertNotNull(ServiceFactory.getSystemParameterService().getParameter("Destination.Path"));
        assertNotNull(ServiceFactory.getSystemParameterService().getParameter("Overwrite"));
    }

    @Test
    void barcodeOfTheIndexIsStampedOnReadPdfFiles() throws Exception {
        DocumentClass contracts = documentClass("Stamped contracts", "number");
        // The class was created with one index, "number", and its id is used both for the
        // document's value and in the hook configuration.
        Long indexId = contracts.getIndexes().iterator().next().getId();
        WfDocument contract = documentWithIndex(contracts, indexId, "C-17/2031");
        // The configuration maps this class to a CODE_128 barcode built from the value of that
        // index, placed at the top right.
        String configuration = "[{\"documentClassId\":" + contracts.getId() + ",\"watermark\":{\"type\":\"BARCODE\",\"format\":\"CODE_128\","
                + "\"indexId\":" + indexId + ",\"codeWidth\":160,\"codeHeight\":40,\"position\":\"TOP_RIGHT\",\"margin\":10,\"opacity\":1}}]";
        ConfigurationFileService files = StandIn.plugin("com.valdador.plugin-plugin-configuration-manager").getContext()
                .getBean(ConfigurationFileService.class);
        // The configuration is saved under the fixtures' key in the configuration manager plugin,
        // where the hook reads it.
        files.saveFile(ToolsFixtures.KEY, "add_watermark_hook_config", new ByteArrayInputStream(configuration.getBytes(StandardCharsets.UTF_8)));
        try {
            WfFile file = contract.getFile();
            // Runs the read-file event on the stored stream as user "admin". The returned
            // context's stream carries whatever the hooks produced.
            OpenedFileContext read = ReadFileEventManager.execute(ServiceFactory.getFileService().getFileInputStream(file.getId()), file,
                    "application/pdf", null, null, "admin");

            try (PDDocument stamped = Loader.loadPDF(read.getInputStream().readAllBytes())) {
                assertTrue(stamped.getPage(0).getResources().getXObjectNames().iterator().hasNext());
            }
        } finally {
            // Resetting the configuration to an empty list stops the hook from stamping PDFs that
            // other tests read later.
            files.saveFile(ToolsFixtures.KEY, "add_watermark_hook_config", new ByteArrayInputStream("[]".getBytes(StandardCharsets.UTF_8)));
        }
    }

    /**
     * Adds the document through the document service directly so that an index value can be set on
     * it. The index map is passed as a mutable HashMap copy of the immutable Map.of.
     */
    private static WfDocument documentWithIndex(DocumentClass documentClass, Long indexId, String value) throws Exception {
        com.valdador.pwfl.archive.util.DocumentDefinition definition = new com.valdador.pwfl.archive.util.DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName("contract.pdf");
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(DocumentToolsTest.pdf(false)));
        definition.setIndexes(new java.util.HashMap<>(Map.of(indexId, value)));
        return ServiceFactory.getDocumentService().addDocument(definition);
    }
}
