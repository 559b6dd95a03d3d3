/*
 * Runs the system diagnostic tasks through StandIn.run and checks the text they return, the rows
 * they record and the files they leave on disk. documentClass() and file() create a document class
 * and add a small text document to it; these feed the missing-file task and the delete task, which
 * gets its file ids from a DeletedFilesDataSource declaration. The missing-file task is checked
 * for its counts, its record table, a date range that excludes all files and an unknown class.
 */
package com.valdador.plugin.system.diagnostic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SystemDiagnosticTasksTest {

    @Test
    void systemDatabaseDiagnosticTimesEachStepAndReturnsTheTotal() throws Exception {
        // Each step runs once; matches() tests the whole string, so the result must be nothing but
        // optional whitespace and "All time : N ms".
        InvocationResult result = StandIn.run("systemdiagnostic.systemdb.task", Map.of("countJDBCreateStatment", "1",
                "countJDBPrepareStatment", "1", "countHibernate", "1", "countShark", "1"));

        assertTrue(result.isSuccessful(), result::toString);
        assertTrue(((String) result.getReturned()).matches("\\s*All time : \\d+ ms"), (String) result.getReturned());
    }

    @Test
    void serverDiskDiagnosticLeavesNoTestFilesBehind() throws Exception {
        StandIn.server();
        File working = new File(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY));
        // The entry count before the run is the baseline for the check after it.
        int before = working.list().length;

        // Two 10 kB runs and one 1 MB run; the larger sizes are set to zero.
        InvocationResult result = StandIn.run("systemdiagnostic.serverdisk.task", Map.of("reapatFile10kb", "2", "reapatFile1mb", "1",
                "reapatFile50mb", "0", "reapatFile100mb", "0", "reapatFile1gb", "0"));

        assertTrue(result.isSuccessful(), result::toString);
        assertTrue(((String) result.getReturned()).contains("All time"), (String) result.getReturned());
        // each size's directory is removed after its run; the one the service made at start stays
        assertTrue(working.list().length <= before + 1, String.join(",", working.list()));
    }

    @Test
    void filesMissingOnDiskAreCountedAndRecorded() throws Exception {
        DocumentClass documentClass = documentClass("Diagnostic invoices");
        WfFile kept = file(documentClass, "kept.txt");
        WfFile lost = file(documentClass, "lost.txt");
        // The lost file is removed from disk, and the assertion confirms that the deletion
        // succeeded.
        assertTrue(new File(lost.getFullPath()).delete());

        // The class name is passed with surrounding spaces; the counts below show that it still
        // matches the class.
        InvocationResult result = StandIn.run("systemdiagnostic.missingdocumentsondisk.task", Map.of("docClassName", " Diagnostic invoices ",
                "dateFrom", "2000-01-01", "dateTo", "2100-01-01"));

        assertTrue(result.isSuccessful(), result::toString);
        // 2 documents processed: the deleted one counts as not found and the kept one as found.
        assertEquals("Number of all processing documents: 2. Number of not found documents on disk: 1. "
                + "Number of found documents on disk: 1. Cancelled: 0.", result.getReturned());
        // The task's record table is read back by class name to see which files it recorded.
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement select = connection.prepareStatement(
                        "SELECT file_id, doc_class, path_to_file FROM pm_psd_missingdocumentsondisk WHERE doc_class = ?")) {
            select.setString(1, "Diagnostic invoices");
            try (ResultSet rows = select.executeQuery()) {
                assertTrue(rows.next());
                // The single recorded row must be the lost file, with its full path.
                assertEquals(lost.getId(), rows.getLong(1));
                assertEquals(lost.getFullPath(), rows.getString(3));
                assertFalse(rows.next(), "only the lost file is recorded, not " + kept.getId());
            }
        }
    }

    @Test
    void filesOutsideTheDateRangeAreNotChecked() throws Exception {
        DocumentClass documentClass = documentClass("Diagnostic contracts");
        file(documentClass, "contract.txt");

        // The files are added now, so a range within the year 2000 selects none of them and every
        // count is 0.
        InvocationResult result = StandIn.run("systemdiagnostic.missingdocumentsondisk.task", Map.of("docClassName", "Diagnostic contracts",
                "dateFrom", "2000-01-01", "dateTo", "2000-12-31"));

        assertEquals("Number of all processing documents: 0. Number of not found documents on disk: 0. "
                + "Number of found documents on disk: 0. Cancelled: 0.", result.getReturned());
    }

    @Test
    void unknownDocumentClassEndsWithZeroCounts() throws Exception {
        // An unknown class still ends successfully, with 0 documents processed.
        InvocationResult result = StandIn.run("systemdiagnostic.missingdocumentsondisk.task", Map.of("docClassName", "No such class",
                "dateFrom", "2000-01-01", "dateTo", "2100-01-01"));

        assertTrue(result.isSuccessful(), result::toString);
        assertTrue(((String) result.getReturned()).startsWith("Number of all processing documents: 0."));
    }

    @Test
    void documentsOfTheDatasourceFilesAreDeleted() throws Exception {
        DocumentClass documentClass = documentClass("Diagnostic outdated");
        WfFile outdated = file(documentClass, "outdated.txt");
        WfFile current = file(documentClass, "current.txt");
        // The datasource lists only the outdated file's id, in the column named id.
        DeletedFilesDataSource.declare("diagnostic-outdated", List.of(Map.of("id", outdated.getId())));

        InvocationResult result = StandIn.run("systemdiagnostic.deletedocumentsfromdb.task", Map.of("datasourceId", "diagnostic-outdated"));

        assertTrue(result.isSuccessful(), result::toString);
        // The outdated file is gone from the host store, while the current file is kept.
        assertFalse(HostStore.get().files().containsKey(outdated.getId()));
        assertTrue(HostStore.get().files().containsKey(current.getId()));
    }

    @Test
    void unknownDatasourceFailsTheDeleteTask() throws Exception {
        // No declaration has this id, so the task fails with an IllegalArgumentException and a
        // fixed message.
        InvocationResult result = StandIn.run("systemdiagnostic.deletedocumentsfromdb.task", Map.of("datasourceId", "no-such-datasource"));

        assertInstanceOf(IllegalArgumentException.class, result.getError());
        assertEquals("Chosen datasource does not exist!", result.getError().getMessage());
    }

    private static DocumentClass documentClass(String name) throws Exception {
        // Ensures the server is running before the service lookup.
        StandIn.server();
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName(name);
        classes.createDocumentClass(documentClass);
        // The class is read back by name, and the returned object's id is what file() uses to
        // attach documents.
        return classes.getDocumentClass(name);
    }

    private static WfFile file(DocumentClass documentClass, String name) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(name);
        definition.setUserName("admin");
        // The content is a short non-empty text, "content of " followed by the file name.
        definition.setInputStream(new ByteArrayInputStream(("content of " + name).getBytes(StandardCharsets.UTF_8)));
        definition.setIndexes(new HashMap<>());
        // Returns the file of the added document, whose id and full path the tests check.
        return ServiceFactory.getDocumentService().addDocument(definition).getFile();
    }
}
