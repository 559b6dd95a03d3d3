/*
 * Runs the archive maintenance tasks end to end and checks what they did to stored files. Each
 * test builds a document class and a document through the shared fixtures, starts a task by its
 * registry name with string parameters, and then reads the result back through the file finder,
 * the file service or the host database. Compression and encryption are each followed by their
 * reverse task on the same file, so the later assertions depend on the earlier run having changed
 * that file. Refused inputs go through StandIn.run, and the test reads the error from the returned
 * InvocationResult.
 */
package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.document;
import static com.valdador.plugin.tools.ToolsFixtures.documentClass;
import static com.valdador.plugin.tools.ToolsFixtures.run;
import static com.valdador.plugin.tools.ToolsFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrarex.database.scheduledTasks.dao.ScheduledTasksTableDAO;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class ArchiveTasksTest {

    /**
     * The creation-date window runs from 2000 to 2100, so a document created while a test runs
     * always falls inside the task's selection.
     */
    private static final String PERIOD_FROM = "2000-01-01";
    private static final String PERIOD_TO = "2100-01-01";

    @Test
    void filesOfTheClassAreCompressedAndUncompressed() throws Exception {
        DocumentClass scans = documentClass("Scans");
        // The document belongs to no process (null); the tasks select files only by class name and
        // creation date.
        long fileId = document(scans, "scan.txt", "scanned text".getBytes(StandardCharsets.UTF_8), null).getFile().getId();

        // With disableScheduledTaskAfterFirstRun set to "true", the scheduled-task row created for
        // this run must end up inactive. The id for that row comes from the
        // ScheduledTaskInstanceInfo in the result.
        InvocationResult compressed = run("tools.archive-compression-task", values("docClassName", scans.getName(),
                "fromFileCreationDate", PERIOD_FROM, "toFileCreationDate", PERIOD_TO, "nThreads", "2", "disableScheduledTaskAfterFirstRun", "true"));

        assertTrue(FinderFactory.getFileFinder().get(fileId).isCompressed());
        assertFalse(ScheduledTasksTableDAO.get(compressed.get(ScheduledTaskInstanceInfo.class).getId()).getIs_active());
        // Reading through the file service still yields the original text while the stored file is
        // compressed.
        assertEquals("scanned text", content(fileId));

        // The flag is "false" here, and nothing checks the scheduled-task row of this second run.
        run("tools.archive-decompression-task", values("docClassName", scans.getName(), "fromFileCreationDate", PERIOD_FROM,
                "toFileCreationDate", PERIOD_TO, "nThreads", "1", "disableScheduledTaskAfterFirstRun", "false"));

        assertFalse(FinderFactory.getFileFinder().get(fileId).isCompressed());
        assertEquals("scanned text", content(fileId));
    }

    @Test
    void filesOfTheClassAreEncryptedAndDecryptedWithALogOfEach() throws Exception {
        DocumentClass secrets = documentClass("Secrets");
        // The cipher settings go on the class before the document is added. The test below shows
        // that a class without them makes the encryption task fail.
        secrets.setCipherAlgorithm("AES");
        secrets.setKeyLength(128L);
        long fileId = document(secrets, "secret.txt", "secret text".getBytes(StandardCharsets.UTF_8), null).getFile().getId();

        InvocationResult encrypted = run("tools.archive-encryption-task", values("docClassName", secrets.getName(),
                "fromFileCreationDate", PERIOD_FROM, "toFileCreationDate", PERIOD_TO, "maximumRunningTime", "10", "nThreads", "1",
                "disableScheduledTaskAfterFirstRun", "false"));

        WfFile file = FinderFactory.getFileFinder().get(fileId);
        assertTrue(file.isEncrypted());
        // The raw bytes are read straight from the file's path on disk, not through the file
        // service, to show that the plain text is no longer stored.
        assertFalse(new String(Files.readAllBytes(Path.of(file.getFullPath())), StandardCharsets.UTF_8).contains("secret text"));
        // The log row is looked up by both the scheduled task's id and the file id, so it belongs
        // to this run and this file.
        assertEquals("SUCCESS", logStatus(encrypted.get(ScheduledTaskInstanceInfo.class).getId(), fileId));

        run("tools.archive-decryption-task", values("docClassName", secrets.getName(), "fromFileCreationDate", PERIOD_FROM,
                "toFileCreationDate", PERIOD_TO, "maximumRunningTime", "10", "nThreads", "1", "disableScheduledTaskAfterFirstRun", "false"));

        assertFalse(FinderFactory.getFileFinder().get(fileId).isEncrypted());
        assertEquals("secret text", content(fileId));
    }

    @Test
    void classWithoutEncryptionSettingsOrWrongParametersFailTheTask() throws Exception {
        DocumentClass plain = documentClass("Plain");

        // StandIn.run is used here because the test inspects the error that comes back in the
        // result.
        InvocationResult noCipher = StandIn.run("tools.archive-encryption-task", values("docClassName", plain.getName(),
                "fromFileCreationDate", PERIOD_FROM, "toFileCreationDate", PERIOD_TO, "maximumRunningTime", "10", "nThreads", "1",
                "disableScheduledTaskAfterFirstRun", "false"));
        // The expected text must match the task's message exactly, spacing included.
        assertEquals("The document  class " + plain.getName() + " has no encryption parameters set", noCipher.getError().getMessage());

        InvocationResult threads = StandIn.run("tools.archive-compression-task", values("docClassName", plain.getName(),
                "fromFileCreationDate", PERIOD_FROM, "toFileCreationDate", PERIOD_TO, "nThreads", "0", "disableScheduledTaskAfterFirstRun", "false"));
        // Zero lies below the allowed range of 1 to 50 stated in the message.
        assertEquals("The parameter 'nThreads' must be between 1 and 50", threads.getError().getMessage());

        // The window is reversed (from 2100 to 2000). Only the exception type is checked, not its
        // message.
        InvocationResult dates = StandIn.run("tools.archive-compression-task", values("docClassName", plain.getName(),
                "fromFileCreationDate", PERIOD_TO, "toFileCreationDate", PERIOD_FROM, "nThreads", "1", "disableScheduledTaskAfterFirstRun", "false"));
        assertInstanceOf(IllegalArgumentException.class, dates.getError());
    }

    @Test
    void filesAsOldAsTheAgeAreDeleted() throws Exception {
        Path directory = Files.createTempDirectory("backup");
        // The file sits one directory below the source path, which lets the test also see the
        // emptied subdirectory removed.
        Path fresh = Files.writeString(Files.createDirectories(directory.resolve("daily")).resolve("fresh.txt"), "fresh");

        // created today: younger than one day
        run("tools.scheduledtask.filebackup.DeleteFilesTask", values("sourcePath", directory.toString(), "fileAge", "1"));
        assertTrue(Files.exists(fresh));

        // With a fileAge of 0, a file written moments ago already counts as old enough, so it is
        // deleted.
        run("tools.scheduledtask.filebackup.DeleteFilesTask", values("sourcePath", directory.toString(), "fileAge", "0"));
        assertFalse(Files.exists(fresh));
        // the emptied directory goes too
        assertFalse(Files.exists(directory.resolve("daily")));
    }

    /**
     * Decodes the whole stream that the file service returns for the id as UTF-8. The stream is
     * closed after reading.
     */
    private static String content(long fileId) throws Exception {
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(fileId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the status of the first matching row, or null when none exists; a null fails the
     * "SUCCESS" assertion in the caller.
     */
    private static String logStatus(long taskId, long fileId) throws Exception {
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement select = connection.prepareStatement(
                        "SELECT status FROM pm_encryption_task_log WHERE scheduled_task_id = ? AND fileid = ?")) {
            select.setLong(1, taskId);
            select.setLong(2, fileId);
            try (ResultSet rows = select.executeQuery()) {
                return rows.next() ? rows.getString(1) : null;
            }
        }
    }
}
