/*
 * Runs as a cancelable scheduled task that downloads files from a remote server using a named
 * connection configuration. It fetches only files newer than a modification time stored for this
 * task and configuration. definition declares the parameters, and execute then runs in order: it
 * loads the configuration, reads the stored time and picks a client by protocol. It downloads
 * through that client, saves the newest remote modification time for the next run and returns a
 * text summary.
 */
package com.valdador.plugin.ftp.task;

import com.valdador.plugin.ftp.category.Categories;
import com.valdador.plugin.ftp.configuration.dto.ConnectionConfigurationDto;
import com.valdador.plugin.ftp.configuration.service.FtpConfigurationService;
import com.valdador.plugin.ftp.connection.ClientConnection;
import com.valdador.plugin.ftp.connection.factory.ClientConnectionFactory;
import com.valdador.plugin.ftp.db.entities.FTPFileTimeModifier;
import com.valdador.plugin.ftp.db.service.FTPFileTimeModifierService;
import com.valdador.plugin.ftp.dto.DownloadedFileDto;
import com.valdador.plugin.ftp.exception.FTPOperationCancelledException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("scripts/dpwe/download-file-from-server-form.js")
public class DownloadFilesFromFTPTask {

    private static final Logger log = LoggerFactory.getLogger(DownloadFilesFromFTPTask.class);

    @Autowired
    private FtpConfigurationService ftpConfigurationService;

    @Autowired
    private FTPFileTimeModifierService ftpFileTimeModifierService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("plus-ftp-client.download-file-from-server.scheduled-task")
                .name("plus-ftp-client.download-file-from-server.name")
                .description("plus-ftp-client.download-file-from-server.desc")
                .category(Categories.FTP)
                .cancelable()
                .parameter()
                .id("configurationName")
                .name("plus-ftp-client.download-file-from-server.configuration-name.name")
                .description("plus-ftp-client.download-file-from-server.configuration-name.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("remoteDirPath")
                .name("plus-ftp-client.download-file-from-server.remote-dir-path.name")
                .description("plus-ftp-client.download-file-from-server.remote-dir-path.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("localDirPath")
                .name("plus-ftp-client.download-file-from-server.local-dir-path.name")
                .description("plus-ftp-client.download-file-from-server.local-dir-path.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("deleteRemoteFile")
                .name("plus-ftp-client.download-file-from-server.delete-remote-file.name")
                .description("plus-ftp-client.download-file-from-server.delete-remote-file.desc")
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("overwriteFiles")
                .name("plus-ftp-client.download-file-from-server.overwrite-files.name")
                .description("plus-ftp-client.download-file-from-server.overwrite-files.desc")
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("moveRemoteFiles")
                .name("plus-ftp-client.download-file-from-server.move-remote-files.name")
                .description("plus-ftp-client.download-file-from-server.move-remote-files.desc")
                .type(Types.BOOLEAN)
                .optional()
                .defaultValue(false)
                .create()
                .parameter()
                .id("moveRemoteDirPath")
                .name("plus-ftp-client.download-file-from-server.move-remote-dir-path.name")
                .description("plus-ftp-client.download-file-from-server.move-remote-dir-path.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("overwriteMovedFiles")
                .name("plus-ftp-client.download-file-from-server.overwrite-moved-files.name")
                .description("plus-ftp-client.download-file-from-server.overwrite-moved-files.desc")
                .type(Types.BOOLEAN)
                .optional()
                .create();
    }

    @SneakyThrows
    public String execute(
            @Param String configurationName,
            @Param String remoteDirPath,
            @Param String localDirPath,
            @Param Boolean deleteRemoteFile,
            @Param Boolean overwriteFiles,
            @Param Boolean moveRemoteFiles,
            @Param String moveRemoteDirPath,
            @Param Boolean overwriteMovedFiles,
            ScheduledTaskInstanceInfo scheduledTaskInfo,
            CancelationHandler cancelationHandler,
            org.apache.log4j.Logger taskLog) {

        try {
            taskLog.debug("Start task\t" + scheduledTaskInfo.getName());
            ConnectionConfigurationDto connectionConfiguration = ftpConfigurationService.getConfigurationFromPCM(configurationName);

            // The lookup is keyed by both the task instance id and the configuration name. So the
            // same task used with another configuration keeps its own cutoff.
            FTPFileTimeModifier ftpFileTimeModifier = ftpFileTimeModifierService.findOne(scheduledTaskInfo.getId(), configurationName);
            // With no stored record the cutoff is time 0. On a first run every file on the server
            // is newer than that and qualifies.
            Timestamp latestModificationTime = (ftpFileTimeModifier == null) ? new Timestamp(0) : ftpFileTimeModifier.getLastModificationTime();

            ClientConnection clientConnection = ClientConnectionFactory.getClientConnection(connectionConfiguration.getProtocol());
            // Boolean.TRUE.equals turns the optional flags, which may arrive as null, into false.
            // The lambda is called for each file so the outcome of each file reaches the task log.
            List<DownloadedFileDto> downloadedFiles = clientConnection.downloadFilesFromServer(localDirPath, remoteDirPath, deleteRemoteFile, Boolean.TRUE.equals(moveRemoteFiles), moveRemoteDirPath, Boolean.TRUE.equals(overwriteMovedFiles), connectionConfiguration, Boolean.TRUE.equals(overwriteFiles), latestModificationTime, cancelationHandler, file -> logDownloadedFile(taskLog, file));

            // Takes the largest remote modification time among the downloaded files. An empty list
            // gives an empty Optional, so nothing is saved and the old cutoff stays for the next
            // run.
            Optional<Long> newestModificationTime = downloadedFiles.stream().max(Comparator.comparing(DownloadedFileDto::getRemoteFileModificationTime)).map(DownloadedFileDto::getRemoteFileModificationTime);
            // The last argument says whether the earlier lookup found no record. It tells the
            // service whether this is the first save for this task and configuration.
            newestModificationTime.ifPresent(newModificationTime -> ftpFileTimeModifierService.saveOrUpdate(scheduledTaskInfo, newModificationTime, ftpFileTimeModifier == null, configurationName));

            Long countedDeletedFiles = downloadedFiles.stream().filter(DownloadedFileDto::getDeletedRemoteFile).count();
            // Unlike the deleted count above, this filter treats a null moved flag as not moved.
            Long countedMovedFiles = downloadedFiles.stream().filter(d -> Boolean.TRUE.equals(d.getMovedRemoteFile())).count();

            // The summary reports the cutoff this run started from, not the newest time just
            // saved. On a first run it shows the time-0 instant.
            taskLog.debug(summary(downloadedFiles.size(), latestModificationTime.getTime(), countedDeletedFiles.intValue(), countedMovedFiles.intValue()));
            return summary(downloadedFiles.size(), latestModificationTime.getTime(), countedDeletedFiles.intValue(), countedMovedFiles.intValue());
        } catch (FTPOperationCancelledException e) {
            String cancelledTaskMessage = "The scheduled task was cancelled by the user or exceeded the maximum execution time.";
            taskLog.info(cancelledTaskMessage);
            return cancelledTaskMessage;
        } catch (Exception e) {
            // A missing remote directory is logged only at debug level, without a stack trace.
            // Like any other failure, it is still rethrown below.
            if (e.getMessage() != null && e.getMessage().contains("Remote directory doesn't exist")) {
                taskLog.debug("Remote directory doesn't exist");
            } else {
                taskLog.error("ERROR\n", e);
            }
            // @SneakyThrows on execute lets this checked Exception be rethrown without a throws
            // clause.
            throw e;
        } finally {
            // Runs on success, cancellation and failure alike, so every start line has a matching
            // end line.
            taskLog.debug("End task\t" + scheduledTaskInfo.getName());
        }
    }

    /**
     * Called once per downloaded file through the callback passed to downloadFilesFromServer. A
     * per-file exception carried in the DTO is logged at error level here, and the task itself
     * keeps going.
     */
    private void logDownloadedFile(org.apache.log4j.Logger taskLog, DownloadedFileDto file) {
        taskLog.debug("Downloaded: " + file.getName() + " from " + file.getRemoteDirPath() + " to " + file.getLocalDirPath() + ". Delete remote file: " + file.getDeletedRemoteFile());
        if (file.getException() != null) {
            taskLog.error("\nERROR:\n" + file.getException());
        }
    }

    /**
     * MessageFormat formats the int counts with the locale's grouping, so 1234 files may show as
     * "1,234". The time is formatted with the pattern "dd-MM-yyyy HH:mm:ss".
     */
    private String summary(int size, long time, int countedDeletedFiles, int countedMovedFiles) {
        return MessageFormat.format("Download {0} files from FTP Server from {1} (UTC).\tNumber of files deleted on the ftp server:\t{2}\tNumber of files moved on the ftp server:\t{3}", size, new DateTime(time).toString("dd-MM-yyyy HH:mm:ss"), countedDeletedFiles, countedMovedFiles);
    }
}
