/*
 * Moves files between local storage and an SFTP server using JSch. Each public operation opens a
 * new session and sftp channel through setupSftpConnection, does its work, and closes both in a
 * finally block. Uploads walk lists of files, build each file's directory tree relative to the
 * login directory, stream the content from the file service, then return to the login directory.
 * Downloads list the remote directory, filter the entries, write each one into the local
 * directory, and then may delete or move the remote file and pass the result to a callback. The
 * session, the channel and the two counters are instance state, and the helpers depend on the
 * channel's current directory.
 */
package com.valdador.plugin.ftp.connection;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.valdador.plugin.ftp.configuration.dto.ConnectionConfigurationDto;
import com.valdador.plugin.ftp.connection.helper.FileOperationUtils;
import com.valdador.plugin.ftp.connection.helper.FtpConnectionUtils;
import com.valdador.plugin.ftp.dto.DownloadedFileDto;
import com.valdador.plugin.ftp.dto.FileToSendDto;
import com.valdador.plugin.ftp.exception.FTPClientConnectionException;
import com.valdador.plugin.ftp.exception.FTPClientDeleteFileException;
import com.valdador.plugin.ftp.exception.FTPClientDownloadException;
import com.valdador.plugin.ftp.exception.FTPClientInvalidLocalDirectoryException;
import com.valdador.plugin.ftp.exception.FTPClientInvalidWorkingDirectoryException;
import com.valdador.plugin.ftp.exception.FTPClientSaveException;
import com.valdador.plugin.ftp.file.modifier.FileNameModifier;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.archive.FileService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is responsible for sFtp communication, sending and getting files from
 * server.
 *
 */
public class SFTPClientConnection implements ClientConnection {

    private final static Logger log = LoggerFactory.getLogger(SFTPClientConnection.class);

    /**
     * Supplies the input stream for each upload, looked up by file id.
     */
    private final FileService fileService;
    /**
     * Replaced on every connect and closed in the public methods' finally blocks, so the helpers
     * work only while a public call is running.
     */
    private Session session;
    private ChannelSftp channelSftp;

    /**
     * Incremented during uploads and directory creation, and reported in the debug log and in
     * FTPClientSaveException.
     */
    private int numberOfCreatedFiles = 0;
    private int numberOfCreatedDirectories = 0;

    public SFTPClientConnection(FileService fileService) {
        this.fileService = fileService;
    }

    /**
     * SneakyThrows lets the checked FTPClientConnectionException escape without a throws clause.
     */
    @SneakyThrows
    private void setupSftpConnection(ConnectionConfigurationDto connectionConfiguration) {
        log.debug("Attempting to connect to the server with the address '" + connectionConfiguration.getServerAddress() + "' and port '" + connectionConfiguration.getPortNumber() + "'");
        JSch jsch = new JSch();
        int portNumber = connectionConfiguration.getPortNumber();
        try {
            session = jsch.getSession(connectionConfiguration.getUserName(), connectionConfiguration.getServerAddress(), portNumber);
            // With this set to "no", JSch accepts the server's host key without looking it up in
            // known_hosts.
            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword(connectionConfiguration.getPassword());
            // Socket reads, the session handshake and the channel connect are each limited to
            // 60000 ms.
            session.setTimeout(60000);
            session.connect(60000);
            channelSftp = (ChannelSftp) session.openChannel("sftp");
            channelSftp.connect(60000);
            // The directory reported right after connecting is the login directory, which callers
            // keep as their root.
            log.debug("sFtp pwd after connect : " + channelSftp.pwd());
            log.debug("Successfully connected and logged in to the server");
        } catch (JSchException e) {
            String msg = "An error occurred while trying to connect to the server with address " + connectionConfiguration.getServerAddress() + 
                    " and port " + connectionConfiguration.getPortNumber();
            FTPClientConnectionException fcce = new FTPClientConnectionException(msg, e);
            fcce.setTranslatorKey("connection-exception.ftp-client.error-message");
            throw fcce;
        }
    }

    @Override
    @SneakyThrows
    public void sendFilesToServer(ConnectionConfigurationDto connectionConfiguration, Map<String, List<FileToSendDto>> allFilesToSend) {
        try {
            DateTime startTime = DateTime.now();
            setupSftpConnection(connectionConfiguration);
            // Saved because createDirectoriesOnSftpServer leaves the channel inside the file's
            // directory, so every upload has to return here.
            String rootPath = channelSftp.pwd();

            // The map keys are used only to look up lists, and the target directory comes from
            // each FileToSendDto's file path.
            for (String pathName : allFilesToSend.keySet()) {
                List<FileToSendDto> filesToSend = allFilesToSend.get(pathName);
                for (FileToSendDto fileToSend : filesToSend) {
                    // Try-with-resources closes the file service stream whether the upload
                    // succeeds or fails.
                    try(InputStream stream = fileService.getFileInputStream(fileToSend.getFileId())) {
                        createDirectoriesOnSftpServer(fileToSend.getFilePath());
                        // OVERWRITE replaces any file with the same name in the current directory,
                        // the one just entered by createDirectoriesOnSftpServer.
                        channelSftp.put(stream, fileToSend.getFileName(), ChannelSftp.OVERWRITE);
                        // Without this, the next file's relative path would be resolved under the
                        // previous file's directory.
                        channelSftp.cd(rootPath);
                        numberOfCreatedFiles += 1;
                    } catch (Exception e) {
                        String msg = "An error occurred while trying to save the file '" + fileToSend.getOriginalFileName() + "' to the server. " +
                                numberOfCreatedFiles + " files and " + numberOfCreatedDirectories + " directories have been created";
                        FTPClientSaveException fcse = new FTPClientSaveException(msg, e);
                        fcse.setTranslatorKey("save-exception.ftp-client.error-message");
                        fcse.setOrginalFileName(fileToSend.getOriginalFileName());
                        fcse.setNumberOfCreatedFiles(numberOfCreatedFiles);
                        fcse.setNumberOfCreatedCategories(numberOfCreatedDirectories);
                        throw fcse;
                    }
                }
            }

            DateTime endTime = DateTime.now();
            Interval interval = new Interval(startTime, endTime);
            // The interval in milliseconds is divided by 1000, so 2500 ms is logged as 2.5
            // seconds.
            float seconds = (float) interval.toDurationMillis() / 1000;
            log.debug(numberOfCreatedFiles + " files and " + numberOfCreatedDirectories + " directories have been created in " +
                    seconds + " seconds during this server connection");
        } finally {
            // Runs on success and on failure, including a failed connect in which the session
            // object exists but never connected.
            if (channelSftp != null)
                channelSftp.exit();
            if (session != null)
                session.disconnect();
        }
    }

    /**
     * Creates sFtp file directories tree. We create every missing directory on sFtp server.
     *
     * @param filePath path to file that we want send to server
     */
    @SneakyThrows
    private void createDirectoriesOnSftpServer(String filePath) {
        // Splitting "/in//x" gives "", "in", "", "x", and blank parts are skipped, so a leading
        // slash is ignored and the tree is built relative to the current directory.
        String[] directories = filePath.split("/");

        for (String directory : directories) {
            if (!StringUtils.isBlank(directory)) {
                try {
                    channelSftp.cd(directory);
                } catch (SftpException e) {
                    channelSftp.mkdir(directory);
                    channelSftp.cd(directory);
                    numberOfCreatedDirectories += 1;
                }
            }
        }
    }

    /**
     * Tries the whole path first and builds it one component at a time only when the server
     * reports no such file. The finally block restores the starting directory, so relative names
     * used by the caller still resolve.
     */
    private void ensureDirectoryExists(String directoryPath) throws SftpException {
        String originalPath = channelSftp.pwd();

        try {
            channelSftp.cd(directoryPath);
        } catch (SftpException e) {
            // Errors other than a missing directory, such as a permission error, are rethrown
            // unchanged.
            if (e.id != ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                throw e;
            }
            log.info("Directory path \"{}\" does not exist. Creating missing directories...", directoryPath);
            boolean isPathAbsolute = directoryPath.startsWith("/");
            // Absolute paths are built from the server root, while relative paths are built from
            // the current directory.
            if (isPathAbsolute) {
                channelSftp.cd("/");
            }
            String[] directories = directoryPath.split("/");
            for (String directory : directories) {
                if (!StringUtils.isBlank(directory)) {
                    try {
                        channelSftp.cd(directory);
                    } catch (SftpException e1) {
                        // Only a missing component is created; any other error on cd ends the
                        // walk.
                        if (e1.id != ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                            throw e1;
                        }
                        log.info("Creating directory: {}", directory);
                        channelSftp.mkdir(directory);
                        channelSftp.cd(directory);
                        numberOfCreatedDirectories += 1;
                    }
                }
            }
        } finally {
            // Also runs when an exception is rethrown, so the caller's working directory is never
            // left changed.
            channelSftp.cd(originalPath);
        }
    }

    @Override
    @SneakyThrows
    public List<DownloadedFileDto> downloadFilesFromServer(String localDirPath, String remoteDirPath, boolean deleteRemoteFile,
                                                            boolean moveRemoteFiles, String moveRemoteDirPath, boolean overwriteMovedFiles,
                                                            ConnectionConfigurationDto connectionConfiguration, boolean overwriteFiles,
                                                            Timestamp latestModificationTime, CancelationHandler cancelationHandler,
                                                            Consumer<DownloadedFileDto> onFileDownloaded) {
        try {
            setupSftpConnection(connectionConfiguration);
            // Cancellation is checked once after connecting and again before each file.
            FtpConnectionUtils.ensureNotCancelled(cancelationHandler);

            // Captured before entering remoteDirPath and used later to resolve move destinations.
            String rootFtpDirectory = channelSftp.pwd();

            try {
                // After this cd, get, rm and rename all use remote names relative to
                // remoteDirPath.
                channelSftp.cd(remoteDirPath);
            } catch (SftpException e) {
                throw new FTPClientInvalidWorkingDirectoryException(remoteDirPath);
            }

            // Checks the local directory before any remote listing, and seeds the renamer with the
            // names already present there.
            FileNameModifier fileNameModifier = new FileNameModifier(loadExistingFileNames(localDirPath));
            List<DownloadedFileDto> downloadedFiles = new LinkedList<>();

            Vector<ChannelSftp.LsEntry> files = new Vector<>();
            // The selector keeps non-directory entries whose getMTime value is greater than
            // latestModificationTime.getTime(), and returns CONTINUE so the listing runs to the
            // end.
            channelSftp.ls("*", entry -> {
                if (!entry.getAttrs().isDir() &&
                        entry.getAttrs().getMTime() > latestModificationTime.getTime()) {
                    files.add(entry);
                }

                return ChannelSftp.LsEntrySelector.CONTINUE;
            });

            // Taken once, so every file is judged against the same instant.
            long nowMillis = System.currentTimeMillis();
            long downloadDelayMs = DownloadFileDelay.delayMs(connectionConfiguration.getDelayDownloadFile());

            files.forEach(file -> {
                FtpConnectionUtils.ensureNotCancelled(cancelationHandler);

                // getMTime is in seconds; multiplying by the long 1000L gives milliseconds without
                // int overflow, so 1000 s becomes 1000000 ms.
                long remoteMtimeMillis = file.getAttrs().getMTime() * 1000L;

                if (DownloadFileDelay.shouldSkipDownload(remoteMtimeMillis, downloadDelayMs, nowMillis)) {
                    DownloadFileDelay.logSkipDueToDelay(
                            log,
                            file.getFilename(),
                            remoteMtimeMillis,
                            downloadDelayMs,
                            nowMillis
                    );
                    // Returning from the lambda skips only this file, and the loop goes on with
                    // the next one.
                    return;
                }

                // remoteFileName keeps the server name for get, rm and rename, while name is the
                // local file name: the remote name when overwriting, otherwise the renamer's
                // result. Both flags start false and are set later.
                DownloadedFileDto downloadedFileDto = DownloadedFileDto.builder()
                        .remoteFileModificationTime((long)file.getAttrs().getMTime())
                        .name(overwriteFiles ? file.getFilename() : fileNameModifier.changeFileName(file.getFilename()))
                        .remoteFileName(file.getFilename())
                        .localDirPath(localDirPath)
                        .remoteDirPath(remoteDirPath)
                        .size(file.getAttrs().getSize())
                        .deletedRemoteFile(false)
                        .movedRemoteFile(false)
                        .build();
                // Creates or truncates the local file, and closes it only after the download
                // helper has also finished any delete or move.
                try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(localDirPath + File.separator + downloadedFileDto.getName()))) {
                    downloadFileFromSftpServer(
                            deleteRemoteFile,
                            moveRemoteFiles,
                            moveRemoteDirPath,
                            overwriteMovedFiles,
                            downloadedFiles,
                            downloadedFileDto,
                            outputStream,
                            rootFtpDirectory,
                            onFileDownloaded
                    );
                } catch (Exception e) {
                    throw new FTPClientDownloadException(downloadedFileDto.getRemoteFileName(), e);
                }
            });

            // Holds only the files that got through download and the delete or move step.
            return downloadedFiles;
        } finally {
            if (channelSftp != null)
                channelSftp.exit();
            if (session != null)
                session.disconnect();
        }
    }

    /**
     * Rejects a path that is missing, not a directory or not readable; a null result from
     * listFiles is reported as an I/O error. The returned names include subdirectory names.
     */
    private Set<String> loadExistingFileNames(String localDirPath) {
        File file = FileUtils.getFile(localDirPath);

        if (file == null || !file.exists()) {
            throw new FTPClientInvalidLocalDirectoryException(localDirPath, "Path does not exist");
        }

        if (!file.isDirectory()) {
            throw new FTPClientInvalidLocalDirectoryException(localDirPath, "Path is not a directory");
        }

        if (!file.canRead()) {
            throw new FTPClientInvalidLocalDirectoryException(localDirPath, "No read rights to the directory");
        }

        File[] files = file.listFiles();
        if (files == null) {
            throw new FTPClientInvalidLocalDirectoryException(localDirPath,
                    "I/O error occurred while reading directory");
        }

        return Arrays.stream(files).map(File::getName).collect(Collectors.toSet());
    }

    /**
     * Method downloads file to local directory and then removes or moves the file in the sFtp directory,
     * depending on the chosen options.
     *
     * @param deleteRemoteFile if file should be deleted from ftp directory after download
     * @param downloadedFiles list that contains all downloaded and saved locally files
     * @param downloadedFileDto object with every important information of file to be downloaded
     * @param outputStream OutputStream of file to be downloaded
     */
    @SneakyThrows
    private void downloadFileFromSftpServer(boolean deleteRemoteFile, boolean moveRemoteFiles, String moveRemoteDirPath,
                                            boolean overwriteMovedFiles, List<DownloadedFileDto> downloadedFiles,
                                            DownloadedFileDto downloadedFileDto, OutputStream outputStream,
                                            String rootFtpDirectory, Consumer<DownloadedFileDto> onFileDownloaded) {
        // The remote name is resolved against remoteDirPath, which the channel has entered.
        channelSftp.get(downloadedFileDto.getRemoteFileName(), outputStream);
        log.debug("File '" + downloadedFileDto.getRemoteFileName() + "' has been downloaded successfully.");
        // A move takes precedence over a delete, so when both flags are true the file is moved and
        // not deleted.
        if (deleteRemoteFile && !moveRemoteFiles) {
            deleteFileOnSftpServer(downloadedFileDto);
        } else if (moveRemoteFiles) {
            moveFileOnSftpServer(downloadedFileDto, moveRemoteDirPath, overwriteMovedFiles, rootFtpDirectory);
        }

        // Added after the delete or move so the flags are final, and the callback receives this
        // same object.
        downloadedFiles.add(downloadedFileDto);
        if (onFileDownloaded != null) {
            onFileDownloaded.accept(downloadedFileDto);
        }
    }

    /**
     * Method removes file from sFtp host.
     *
     * @param downloadedFileDto object with every important information of file to be downloaded
     */
    private void deleteFileOnSftpServer(DownloadedFileDto downloadedFileDto) {
        // A failed delete does not stop the download: the exception is stored on the DTO and
        // logged, and deletedRemoteFile stays false.
        try {
            channelSftp.rm(downloadedFileDto.getRemoteFileName());
            log.debug("The file '" + downloadedFileDto.getRemoteFileName() + "' was deleted successfully.");
            downloadedFileDto.setDeletedRemoteFile(true);
        } catch (SftpException e) {
            FTPClientDeleteFileException remoteDeleteFileException = new FTPClientDeleteFileException(
                    downloadedFileDto.getRemoteFileName(), e);
            downloadedFileDto.setException(remoteDeleteFileException);
            log.warn(remoteDeleteFileException.getMessage(), remoteDeleteFileException);
        }
    }

    private void moveFileOnSftpServer(DownloadedFileDto downloadedFileDto, String moveRemoteDirPath,
                                      boolean overwriteMovedFiles, String rootFtpDirectory) throws SftpException, IOException {
        // The destination is built from the move directory, the remote file name and the login
        // directory.
        String destinationPath = FileOperationUtils.buildDestinationPath(moveRemoteDirPath,
                downloadedFileDto.getRemoteFileName(), rootFtpDirectory);
        boolean fileExistInDestinationPath = FileOperationUtils.checkIfFileExists(channelSftp, destinationPath);
        if (fileExistInDestinationPath) {
            // When overwriting, the existing target is removed first; otherwise handleExistingFile
            // chooses a path using the names already in the target directory.
            if (overwriteMovedFiles) {
                channelSftp.rm(destinationPath);
            } else {
                String directoryPath = FileOperationUtils.getDirectoryPathFromPath(destinationPath);
                Set<String> existingFileNames = FileOperationUtils.loadExistingFileNames(channelSftp, directoryPath);
                destinationPath = FileOperationUtils.handleExistingFile(existingFileNames, destinationPath);
            }
        }

        // Failures while creating the target directory become an IOException, which
        // downloadFilesFromServer wraps as FTPClientDownloadException.
        String destinationDirectoryPath = FileOperationUtils.getDirectoryPathFromPath(destinationPath);
        if (StringUtils.isNotBlank(destinationDirectoryPath)) {
            try {
                ensureDirectoryExists(destinationDirectoryPath);
            } catch (Exception e) {
                log.error(MessageFormat.format("Failed to create destination directory \"{0}\": {1}",
                        destinationDirectoryPath, e.getMessage()), e);
                throw new IOException("Failed to create destination directory: " + destinationDirectoryPath, e);
            }
        }

        String sourcePath = downloadedFileDto.getRemoteFileName();
        log.debug("Current working directory (PWD): " + channelSftp.pwd());
        log.debug(MessageFormat.format("Moved from \"{0}\" to \"{1}\".", sourcePath, destinationPath));
        // The source name is relative to the current directory, which is still remoteDirPath
        // because ensureDirectoryExists restores it.
        channelSftp.rename(sourcePath, destinationPath);
        log.info(MessageFormat.format("The file \"{0}\" was moved successfully to \"{1}\".", sourcePath, destinationPath));
        // Set only after rename returns without throwing.
        downloadedFileDto.setMovedRemoteFile(true);
    }
}
