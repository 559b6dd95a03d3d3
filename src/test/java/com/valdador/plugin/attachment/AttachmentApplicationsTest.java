/*
 * Runs the attachment plugin's applications against content built by Archive. Each test archives
 * files into a document class, starts a process and invokes an application by id with string
 * parameters, passing the process id as @process. It then checks the stored file versions, sizes,
 * process variables or the documents linked to the process. The parameterized test only checks
 * that each listed action id is registered under the plugin's owner key, with Attachments as its
 * first category. server() runs once before the tests and sets the FileService they share.
 */
package com.valdador.plugin.attachment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassAction;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassActionServiceImpl;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.component.registry.RegisteredComponent;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class AttachmentApplicationsTest {

    /**
     * Set once in server(); the tests use it to read versions, sizes and file names.
     */
    static FileService files;

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        files = ServiceFactory.lookup(FileService.class);
    }

    /**
     * namesAndValues alternate between name and value, so an odd count throws
     * ArrayIndexOutOfBoundsException at the last name. LinkedHashMap keeps the given order, and a
     * repeated name keeps its last value.
     */
    static InvocationResult run(String id, String... namesAndValues) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return StandIn.run(id, values);
    }

    /**
     * Reads a variable from the process context after a run, to see what the application wrote
     * there.
     */
    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    @Test
    void insertGraphicFileToPdfSavesTheStampedPdfAsNewVersion() throws Exception {
        DocumentClass documents = Archive.documentClass("att-documents");
        CreateProcessResult process = Archive.process(Map.of());
        // Two pages and no image, so neither page has resources before stamping.
        long pdf = Archive.file(documents, "contract.pdf", Archive.pdf(2, 0), "C-1", null, null);
        Path stamp = Files.createTempFile("stamp", ".png");
        Files.write(stamp, Archive.png(40, 20));

        // Stamps a 40x20 PNG read from an absolute path onto the bottom-right corner of the last
        // page, then saves the result as a new version of the same file.
        InvocationResult result = run("APPLICATION:attachment.duals.InsertGraphicFileToPdf", "@process", process.getProcessId(),
                "fileId", String.valueOf(pdf), "graphicFileSource", "ABSOLUTE_PATH", "graphicFilePath", stamp.toString(),
                "imageDestinationPage", "LAST_PAGE", "imagePositionOnPage", "BOTTOM_RIGHT", "graphicsWidth", "20",
                "documentScaling", "true", "removeFileSecurity", "false", "saveAsNewVersion", "true",
                "addDocumentToProcess", "false", "executeArchiveActions", "false");

        assertTrue(result.isSuccessful(), result::toString);
        // Version 2 on the same file id shows the stamped PDF was saved as a second version, not
        // as a new file.
        assertEquals(2, files.getVersionForFile(pdf).getNewestFile().getVersion().getVersion());
        try (PDDocument stamped = Archive.newest(pdf)) {
            assertEquals(2, stamped.getNumberOfPages());
            // Page 0 still has no resources while page 1 now holds an XObject, so only the last
            // page was stamped.
            assertEquals(null, stamped.getPage(0).getResources());
            assertTrue(stamped.getPage(1).getResources().getXObjectNames().iterator().hasNext());
        }

        long text = Archive.file(documents, "notes.txt", "notes".getBytes(), "N-1", null, null);
        // A text file fails with an error instead of being stamped.
        InvocationResult notPdf = run("APPLICATION:attachment.duals.InsertGraphicFileToPdf", "@process", process.getProcessId(),
                "fileId", String.valueOf(text), "graphicFileSource", "ABSOLUTE_PATH", "graphicFilePath", stamp.toString(),
                "imageDestinationPage", "FIRST_PAGE", "imagePositionOnPage", "TOP_LEFT", "saveAsNewVersion", "true");
        assertEquals("Document is not in PDF format", notPdf.getError().getMessage());
    }

    @Test
    void compressPdfFilesCompressesOnlyTheFilesOverTheThreshold() throws Exception {
        DocumentClass documents = Archive.documentClass("att-documents");
        CreateProcessResult process = Archive.process(Map.of());
        // A 700x700 image of random pixels, stored losslessly, pushes scan.pdf over 1 MB
        // (1_048_576 bytes); a page with no image stays small.
        long big = Archive.file(documents, "scan.pdf", Archive.pdf(1, 700), "S-1", null, null);
        long small = Archive.file(documents, "small.pdf", Archive.pdf(1, 0), "S-2", null, null);
        assertTrue(files.getFile(big).getSize() > 1_048_576, "the test scan is over 1 MB");

        // fileIds is a comma-separated list; with a threshold of 1 MB only big is over it and gets
        // compressed.
        InvocationResult result = run("APPLICATION:attachment.applications.CompressPdfFiles", "@process", process.getProcessId(),
                "fileIds", big + "," + small, "compressionThresholdMB", "1", "saveAsNewVersion", "true",
                "addDocumentToProcess", "false", "executeArchiveActions", "false");

        assertTrue(result.isSuccessful(), result::toString);
        long compressed = files.getVersionForFile(big).getNewestFile().getId();
        // The newest version of big must now be at or under the 1 MB threshold.
        assertTrue(files.getFile(compressed).getSize() <= 1_048_576, () -> "compressed to " + files.getFile(compressed).getSize());
        try (PDDocument document = Archive.newest(big)) {
            assertEquals(1, document.getNumberOfPages());
        }
        // small was under the threshold, so its newest file is still the original.
        assertEquals(small, files.getVersionForFile(small).getNewestFile().getId());

        // A threshold of 0.001 MB, shown rounded to two places as 0.00 MB, cannot be reached, so
        // the run fails with this message.
        InvocationResult unreachable = run("APPLICATION:attachment.applications.CompressPdfFiles", "@process",
                process.getProcessId(), "fileIds", String.valueOf(compressed), "compressionThresholdMB", "0.001",
                "saveAsNewVersion", "true", "addDocumentToProcess", "false", "executeArchiveActions", "false");
        assertTrue(unreachable.getError().getMessage().startsWith("The file cannot be compressed to 0.00 MB"), unreachable::toString);
    }

    @Test
    void mergePdfFilesArchivesTheMergedDocument() throws Exception {
        DocumentClass documents = Archive.documentClass("att-documents");
        // merged starts as 0L, and the run writes the merged file's id there.
        CreateProcessResult process = Archive.process(Map.of("merged", 0L));
        long first = Archive.file(documents, "one.pdf", Archive.pdf(1, 0), "M-1", null, null);
        long second = Archive.file(documents, "two.pdf", Archive.pdf(2, 0), "M-2", null, null);

        // Merges one.pdf (1 page) and two.pdf (2 pages), in that order, into a new file of class
        // att-documents; outputFileId names the process variable that receives the new id.
        InvocationResult result = run("APPLICATION:attachment.applications.MergePDFFiles", "@process", process.getProcessId(),
                "documentClassName", "att-documents", "outputFilename", "both", "outputFileDescription", "One and two",
                "executeDocumentClassActions", "false", "outputFileId", "merged", "inputFileIdArray", first + "," + second,
                "addToProcess", "true");

        assertTrue(result.isSuccessful(), result::toString);
        long merged = (Long) variable(process.getProcessId(), "merged");
        // The .pdf extension is appended to the outputFilename both.
        assertEquals("both.pdf", files.getFile(merged).getFileName());
        assertEquals("One and two", files.getFile(merged).getDescription());
        try (PDDocument document = Archive.newest(merged)) {
            // 1 + 2 input pages give 3.
            assertEquals(3, document.getNumberOfPages());
        }
        // With addToProcess set to true, the merged file is among the process's documents.
        assertTrue(ServiceFactory.lookup(DocumentFinder.class).getDocumentsFromProcess(process.getProcessId()).stream()
                .anyMatch(document -> document.getFile().getId() == merged));

        // An unknown document class name fails the run with this message.
        assertEquals("Document class does not exist", run("APPLICATION:attachment.applications.MergePDFFiles", "@process",
                process.getProcessId(), "documentClassName", "att-none", "outputFilename", "x", "outputFileId", "merged",
                "inputFileIdArray", String.valueOf(first), "executeDocumentClassActions", "false", "addToProcess", "false")
                .getError().getMessage());
    }

    @Test
    void attachDocsFromArchiveAttachesTheDocumentsOfTheIndexValue() throws Exception {
        DocumentClass invoices = Archive.documentClass("att-invoices");
        // Gives the class an ADD_DOCUMENT_TO_PROCESS action so that the actions run for the
        // attached document can be checked below.
        invoices.getActions().add(new DocumentClassAction("notify", "ADD_DOCUMENT_TO_PROCESS", "mail", "accounting"));
        CreateProcessResult process = Archive.process(Map.of());
        long wanted = Archive.file(invoices, "fv1.pdf", Archive.pdf(1, 0), "FV/1", null, null);
        // FV/2 is in the same class, but its index value differs, so it must not be attached.
        Archive.file(invoices, "fv2.pdf", Archive.pdf(1, 0), "FV/2", null, null);

        // Attaches the att-invoices documents whose number index equals FV/1 to the process.
        InvocationResult result = run("APPLICATION:attachment.attach-docs-from-archive.dual-app-set", "@process",
                process.getProcessId(), "docClassName", "att-invoices", "emptyIndexes", "false", "indexName", "number",
                "indexValue", "FV/1");

        assertTrue(result.isSuccessful(), result::toString);
        List<WfDocument> attached = ServiceFactory.lookup(DocumentFinder.class).getDocumentsFromProcess(process.getProcessId());
        assertEquals(List.of(wanted), attached.stream().map(document -> document.getFile().getId()).collect(Collectors.toList()));
        // One entry of the form type:name is expected for the attached document; the cast relies
        // on the lookup returning DocumentClassActionServiceImpl.
        assertEquals(List.of("ADD_DOCUMENT_TO_PROCESS:notify"), ((DocumentClassActionServiceImpl) ServiceFactory
                .lookup(DocumentClassActionService.class)).getExecuted(attached.get(0).getId()));

        // An unknown class name is reported with the name inside the message.
        assertEquals("Incorect docClassName param: att-none", run("APPLICATION:attachment.attach-docs-from-archive.dual-app-set",
                "@process", process.getProcessId(), "docClassName", "att-none", "emptyIndexes", "false", "indexName", "number",
                "indexValue", "FV/1").getError().getMessage());
    }

    @Test
    void readDocumentInfosAppendsTheValuesOfTheActivitysDocuments() throws Exception {
        DocumentClass orders = Archive.documentClass("att-orders");
        // names and kinds start empty and numbers starts with first; the run appends to each of
        // them.
        CreateProcessResult process = Archive.process(Map.of("names", "", "numbers", "first", "kinds", ""));
        Archive.file(orders, "a.pdf", Archive.pdf(1, 0), "O-1", process.getProcessId(), process.getActivityId());
        Archive.file(orders, "b.pdf", Archive.pdf(1, 0), "O-2", process.getProcessId(), process.getActivityId());
        // other.pdf is on the same activity but in another class, so it is left out.
        Archive.file(Archive.documentClass("att-documents"), "other.pdf", Archive.pdf(1, 0), "X", process.getProcessId(),
                process.getActivityId());

        // For each att-orders document on the activity, the file name goes to names, the number
        // index value to numbers and the constant order to kinds.
        InvocationResult result = run("APPLICATION:attachment.read-doc-info.dual", "@process", process.getProcessId(),
                "docClassName", "att-orders", "docParam", "document.parameters.file.name", "docPramVariable", "names",
                "indexName", "number", "indexNameValue", "numbers", "constParam", "order", "constParamVariable", "kinds",
                "readAllVersions", "false");

        assertTrue(result.isSuccessful(), result::toString);
        // Values are joined with ';'; an empty variable gets no leading separator, while numbers
        // keeps first and appends ;O-1;O-2.
        assertEquals("a.pdf;b.pdf", variable(process.getProcessId(), "names"));
        assertEquals("first;O-1;O-2", variable(process.getProcessId(), "numbers"));
        // The constant is written once per matched document: two documents give two entries.
        assertEquals("order;order", variable(process.getProcessId(), "kinds"));
    }

    @ParameterizedTest
    @ValueSource(strings = { "attachment.show-attachment", "read-document-infos-action", "attachment.actions.deleteAttachmentAction",
            "attachment.actions.addAttachmentAction", "table-delete-attachment", "table-show-attachment-column",
            "buttons-for-attachments-in-column", "table-detach-all", "table-manager-attachment", "attachments.table-paste-image",
            "attachment.actions.updateAttachmentAction", "attachment.update-indecies.action", "attachment.document-info.action",
            "table-update-attachment", "attachment.update-description-file", "table-add-attachment", "table-show-attachment",
            "attachment-table-multi-manager" })
    void actionIsRegisteredWithItsDefinition(String id) throws Exception {
        // Looks up the registered action by kind and id; a null result fails the next assertion,
        // which reports the id.
        RegisteredComponent action = StandIn.component(ComponentKind.ACTION, id);

        assertNotNull(action, id);
        ComponentDefinition definition = action.getDefinition();
        assertEquals("com.valdador.plugin-attachment", action.getOwnerKey());
        // Only the first category is checked.
        assertEquals("Attachments", definition.getCategories().get(0).getName());
    }
}
