/*
 * Runs the FTP client plugin's download scheduled task and its upload application against an FTP
 * and an SFTP server started in this JVM. The @BeforeAll method starts both servers on free ports,
 * each serving the temporary directory remote. It then saves four connection configurations
 * through the configuration manager plugin. Each test creates remote files with remoteFile, runs
 * the component through StandIn.run or download, and checks local files, remote files and the
 * returned text. The remote directory and the saved configurations are shared by every test, and
 * the tests keep to different remote subdirectories.
 */
package com.valdador.plugin.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FTP client plugin against an FTP server (Apache FtpServer) and an SFTP server (Apache SSHD) on
 * this machine, both serving one directory; the plugin's configurations "ftp" and "sftp" point at them.
 */
class FtpClientJobsTest {

    static final String KEY = "com.valdador.plugin-ftp";
    static final String PCM = "com.valdador.plugin-plugin-configuration-manager";
    /**
     * Component id of the download scheduled task run by download and StandIn.run.
     */
    static final String TASK = "plus-ftp-client.download-file-from-server.scheduled-task";
    /**
     * Component id of the upload application.
     */
    static final String UPLOAD = "APPLICATION:upload-documents-to-server";
    static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Home directory of the FTP user and root of the SFTP file system, so files written here are
     * seen through both protocols.
     */
    static Path remote;
    static FtpServer ftp;
    static SshServer sftp;

    @BeforeAll
    static void servers() throws Exception {
        // Starts the host server first, since configure posts to the configuration manager plugin
        // through it.
        StandIn.server();
        remote = Files.createTempDirectory("ftp-remote");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Port 0 lets the system pick a free port. The real port is read back from the listener
        // when the configurations are saved.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("robot");
        user.setPassword("secret");
        user.setHomeDirectory(remote.toString());
        // Apache FtpServer refuses store, delete and rename commands for users without
        // WritePermission.
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost("localhost");
        sftp.setPort(0);
        // The host key is generated into a fresh temporary directory, so no key file needs to
        // exist beforehand.
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sftp-key").resolve("host.ser")));
        // Accepts only the same robot/secret login as the FTP user.
        sftp.setPasswordAuthenticator((name, password, session) -> "robot".equals(name) && "secret".equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // Every SFTP session is rooted at remote, so a relative path such as "sftp-in" resolves
        // inside it.
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(remote));
        sftp.start();
        // The protocol is given as "FTP" and, below, " sftp " with spaces, and the tests expect
        // both to connect. "ftp-wrong-password" provokes login failures. "ftp-no-protocol" passes
        // null, so the key is left out entirely.
        configure("ftp", "FTP", factory.getListener("default").getPort(), "secret");
        configure("sftp", " sftp ", sftp.getPort(), "secret");
        configure("ftp-wrong-password", "ftp", factory.getListener("default").getPort(), "wrong");
        configure("ftp-no-protocol", null, factory.getListener("default").getPort(), "secret");
    }

    @AfterAll
    static void stop() throws Exception {
        ftp.stop();
        sftp.stop();
    }

    /** A connection configuration of the plugin, saved through the configuration manager. */
    static void configure(String fileId, String protocol, int port, String password) throws Exception {
        // First creates an empty JSON configuration file with the readable id. Then it lists all
        // files of the plugin and posts the content to the one whose readableFileId matches. If
        // none matches, nothing is written and no assertion fails.
        assertEquals(200, Http.plugin("POST", PCM, "configuration/file/plugin/" + KEY,
                "{\"readableFileId\":\"" + fileId + "\",\"fileType\":\"JSON\"}").statusCode());
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("serverAddress", "localhost");
        configuration.put("portNumber", port);
        configuration.put("userName", "robot");
        configuration.put("password", password);
        if (protocol != null) {
            configuration.put("protocol", protocol);
        }
        for (JsonNode file : JSON.readTree(Http.plugin("GET", PCM, "configuration/file/plugin/" + KEY, null).body())) {
            if (file.get("readableFileId").asText().equals(fileId)) {
                assertEquals(200, Http.plugin("POST", PCM, "configuration/file/" + file.get("id").asLong() + "/content",
                        JSON.writeValueAsString(Map.of("content", JSON.writeValueAsString(configuration)))).statusCode());
            }
        }
    }

    /**
     * Creates any missing parent directories, writes the text and sets the modification time, so
     * the time-based download filter sees a fixed date.
     */
    static Path remoteFile(String path, String content, Instant modified) throws Exception {
        Path file = remote.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        Files.setLastModifiedTime(file, FileTime.from(modified));
        return file;
    }

    /**
     * Reads the arguments as key, value pairs in insertion order, and a later duplicate key
     * replaces the earlier value. An odd count makes the last key's value index run past the array
     * and throw.
     */
    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /** The download task as a configured task instance of the server runs it (the instance keeps its newest download time). */
    static InvocationResult download(long taskInstance, String... keysAndValues) throws Exception {
        return StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke(TASK, values(keysAndValues),
                new HashMap<>(Map.of(ScheduledTaskInstanceInfo.class, new ScheduledTaskInstanceInfo(taskInstance, "nightly"))));
    }

    @Test
    void downloadTaskFetchesOnlyFilesNewerThanItsLastRun() throws Exception {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        remoteFile("inbox/a.txt", "a", now.minus(3, ChronoUnit.HOURS));
        remoteFile("inbox/b.txt", "b", now.minus(2, ChronoUnit.HOURS));
        Path local = Files.createTempDirectory("ftp-local");
        // An older local a.txt with overwriteFiles "false" means the downloaded a must arrive as
        // "a (1).txt" while the old file stays.
        Files.writeString(local.resolve("a.txt"), "older a");
        // Index 9 holds the overwriteFiles value, which is switched to "true" later.
        String[] run = { "configurationName", "ftp", "remoteDirPath", "/inbox", "localDirPath", local.toString(),
                "deleteRemoteFile", "false", "overwriteFiles", "false" };

        // Instance 901 has never run, so the summary starts from the epoch date and both files,
        // three and two hours old, are fetched.
        InvocationResult first = download(901, run);
        assertTrue(first.isSuccessful(), first::toString);
        assertTrue(first.getReturned().toString().startsWith("Download 2 files from FTP Server from 01-01-1970"), first::toString);
        assertEquals("a", Files.readString(local.resolve("a (1).txt")));
        assertEquals("older a", Files.readString(local.resolve("a.txt")));
        assertEquals("b", Files.readString(local.resolve("b.txt")));

        // Nothing is newer on the second run. c is then written one hour old, earlier than that
        // run itself, yet one file is expected. Instance 901 compares against the newest time it
        // downloaded, b's two hours ago, not against when it ran.
        assertTrue(download(901, run).getReturned().toString().startsWith("Download 0 files"));
        remoteFile("inbox/c.txt", "c", now.minus(1, ChronoUnit.HOURS));
        assertTrue(download(901, run).getReturned().toString().startsWith("Download 1 files"));
        assertEquals("c", Files.readString(local.resolve("c.txt")));
        // another task instance starts from the beginning, and its files may overwrite the local ones
        run[9] = "true";
        // Instance 902 starts from the epoch again, so all three files come down. With overwrite
        // on, b.txt is replaced in place and no "b (1).txt" appears.
        assertTrue(download(902, run).getReturned().toString().startsWith("Download 3 files"));
        assertEquals("b", Files.readString(local.resolve("b.txt")));
        assertFalse(Files.exists(local.resolve("b (1).txt")));
    }

    @Test
    void sftpDownloadMovesOrDeletesTheRemoteFiles() throws Exception {
        remoteFile("sftp-in/report.csv", "1;2", Instant.now().minus(1, ChronoUnit.DAYS));
        remoteFile("sftp-done/report.csv", "old", Instant.now().minus(2, ChronoUnit.DAYS));
        Path local = Files.createTempDirectory("sftp-local");

        // The move destination already holds report.csv, so the moved file is expected as "report
        // (1).csv" and the old one is kept. The summary text must end with the moved count.
        InvocationResult moved = StandIn.run(TASK, values("configurationName", "sftp", "remoteDirPath", "sftp-in",
                "localDirPath", local.toString(), "deleteRemoteFile", "false", "overwriteFiles", "false", "moveRemoteFiles", "true",
                "moveRemoteDirPath", "sftp-done"));
        assertTrue(moved.getReturned().toString().endsWith("moved on the ftp server:\t1"), moved::toString);
        assertEquals("1;2", Files.readString(local.resolve("report.csv")));
        assertEquals("old", Files.readString(remote.resolve("sftp-done/report.csv")));
        assertEquals("1;2", Files.readString(remote.resolve("sftp-done/report (1).csv")));
        assertFalse(Files.exists(remote.resolve("sftp-in/report.csv")));

        remoteFile("sftp-in/second.csv", "3;4", Instant.now().minus(1, ChronoUnit.DAYS));
        // With deleteRemoteFile "true" the fetched file is removed from sftp-in, and the summary
        // reports one deletion.
        InvocationResult deleted = StandIn.run(TASK, values("configurationName", "sftp", "remoteDirPath", "sftp-in",
                "localDirPath", local.toString(), "deleteRemoteFile", "true", "overwriteFiles", "false"));
        assertTrue(deleted.getReturned().toString().contains("deleted on the ftp server:\t1"), deleted::toString);
        assertFalse(Files.exists(remote.resolve("sftp-in/second.csv")));
    }

    @Test
    void downloadFailsOnBadConfigurationsAndDirectories() throws Exception {
        Path local = Files.createTempDirectory("ftp-local");
        // Each call names one faulty case: no protocol in the configuration, a rejected login (FTP
        // reply 530, not logged in), and a remote directory that does not exist. Each case is
        // expected to end with the message shown.
        assertEquals("protocol cannot be null", StandIn.run(TASK, values("configurationName", "ftp-no-protocol", "remoteDirPath", "/",
                "localDirPath", local.toString(), "deleteRemoteFile", "false", "overwriteFiles", "false")).getError().getMessage());
        assertTrue(StandIn.run(TASK, values("configurationName", "ftp-wrong-password", "remoteDirPath", "/", "localDirPath",
                local.toString(), "deleteRemoteFile", "false", "overwriteFiles", "false")).getError().getMessage()
                .startsWith("Server code status: 530"));
        assertTrue(StandIn.run(TASK, values("configurationName", "ftp", "remoteDirPath", "/missing", "localDirPath", local.toString(),
                "deleteRemoteFile", "false", "overwriteFiles", "false")).getError().getMessage()
                .equals("Remote directory doesn't exist. Path: /missing"));
    }

    @Test
    void uploadSendsTheProcessDocumentsOfTheClassesToTheServer() throws Exception {
        // Sets up a document class, a process definition and one process, then adds two documents
        // that both carry the file name invoice.pdf.
        DocumentClass invoices = new DocumentClass();
        invoices.setName("FTP invoices");
        HostStore.get().add(invoices);
        HostStore.get().define(new ProcessDefinition("ftp", "ftp-invoices", "Invoices").addActivity("send", "Send", "admin"));
        String processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("ftp-invoices", "admin", null, "ftp", new HashMap<>()));
        for (String content : new String[] { "first", "second" }) {
            DocumentDefinition document = new DocumentDefinition();
            document.setDocumentClassId(invoices.getId());
            document.setFileName("invoice.pdf");
            document.setUserName("admin");
            document.setProcessId(processId);
            document.setInputStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
            document.setIndexes(new HashMap<>());
            ServiceFactory.getDocumentService().addDocument(document);
        }

        // Sends the class's documents to "/outbox/" over SFTP into the given subdirectory. The
        // shared name makes the second file arrive as "invoice (1).pdf".
        InvocationResult sent = StandIn.run(UPLOAD, values("@process", processId, "configurationName", "sftp", "directory", "/outbox/",
                "documentClass", "FTP invoices", "subdirectory", "'2024'"));
        assertTrue(sent.isSuccessful(), sent::toString);
        assertEquals("invoice.pdf", sent.get(ContextVariables.class).getValues().get("fileNameWithExtension"));
        // Which document gets which name is not fixed, so the contents are sorted before
        // comparing.
        assertEquals(List.of("first", "second"), List.of(Files.readString(remote.resolve("outbox/2024/invoice.pdf")),
                Files.readString(remote.resolve("outbox/2024/invoice (1).pdf"))).stream().sorted().toList());

        // A rejected login fails the call with the 530 reply and also adds a process comment. That
        // comment is expected to be the first one on the process.
        InvocationResult refused = StandIn.run(UPLOAD, values("@process", processId, "configurationName", "ftp-wrong-password",
                "directory", "/outbox", "documentClass", "FTP invoices"));
        assertTrue(refused.getError().getMessage().startsWith("Server code status: 530"), refused::toString);
        assertEquals("Could not connect to the FTP server.",
                ServiceFactory.getCommentService().getCommentsForProcess(processId).get(0).getComment());
    }

    @Test
    void configurationsAndDocumentClassesAreListedPageByPage() throws Exception {
        // Asks for one result per page with query "FTP-". Only "ftp-no-protocol" and
        // "ftp-wrong-password" contain it, so the total is 2. Page order is not fixed, so the two
        // names are sorted.
        JsonNode first = JSON.readTree(Http.plugin("GET", KEY, "config/configurationFilesList?query=FTP-&start=0&limit=1", null).body());
        JsonNode second = JSON.readTree(Http.plugin("GET", KEY, "config/configurationFilesList?query=FTP-&start=1&limit=1", null).body());
        assertEquals(2, second.get("total").asInt());
        assertEquals(List.of("ftp-no-protocol", "ftp-wrong-password"), List.of(first.get("data").get(0).get("configurationFileName").asText(),
                second.get("data").get(0).get("configurationFileName").asText()).stream().sorted().toList());
        DocumentClass contracts = new DocumentClass();
        contracts.setName("FTP contracts");
        HostStore.get().add(contracts);
        // The lower-case query is expected to find the class named "FTP contracts".
        assertTrue(Http.plugin("GET", KEY, "api/documentClassList?query=ftp%20contracts&start=0&limit=10", null).body()
                .contains("{\"documentClassName\":\"FTP contracts\"}"));
    }
}
