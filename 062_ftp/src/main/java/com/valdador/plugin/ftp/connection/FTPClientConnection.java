/*
 * Implements ClientConnection over the Apache Commons Net FTPClient. Each public call opens its
 * own session through initConnection and disconnects in a finally block. An upload streams each
 * file from FileService into directories created under the login directory. A download lists the
 * remote directory and skips files modified too recently. It writes each remaining file to a
 * checked local path under its remote name or a collision-free name, then optionally deletes or
 * moves the remote copy, recording the outcome in the returned list and the callback. The helpers
 * share the client's working directory, so they depend on the order in which they change it.
 */
package com.valdador.plugin.ftp.connection;

import com.valdador.plugin.ftp.configuration.dto.ConnectionConfigurationDto;
import com.valdador.plugin.ftp.connection.filter.LatestFTPFileFilter;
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
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPClientConnection implements ClientConnection {

    private static final Logger log = LoggerFactory.getLogger(FTPClientConnection.class);
    /**
     * This single client is reused by every call. The upload, download and move steps read and
     * change its working directory.
     */
    private final FTPClient client;
    private final FileService fileService;
    /**
     * These counters are instance fields and are never reset. On a reused instance they accumulate
     * across calls, and they feed log lines and the details of FTPClientSaveException.
     */
    private int numberOfCreatedFiles = 0;
    private int numberOfCreatedDirectories = 0;

    public FTPClientConnection(FTPClient client, FileService fileService) {
        this.client = client;
        this.fileService = fileService;
    }

    @SneakyThrows
    private void initConnection(ConnectionConfigurationDto connectionConfiguration) {
        try {
            String msg;
            log.debug("Attempting to connect to the server with the address '" + connectionConfiguration.getServerAddress() + "' and port '" + connectionConfiguration.getPortNumber() + "'");
            // UTF-8 autodetection and the 60-second connect timeout are set before connect so they
            // apply to this session.
            client.setAutodetectUTF8(true);
            client.setConnectTimeout(60000);
            // Unboxing the port means a null port fails here with NullPointerException before any
            // connection is attempted.
            int integerPortNumber = connectionConfiguration.getPortNumber();
            client.connect(connectionConfiguration.getServerAddress(), integerPortNumber);
            // Passive mode is set after connect because connecting resets the client's
            // data-connection mode.
            client.enterLocalPassiveMode();

            if (!client.login(connectionConfiguration.getUserName(), connectionConfiguration.getPassword())) {
                msg = "Server code status: " + client.getReplyString();
                FTPClientConnectionException ftpClientConnectionException = new FTPClientConnectionException(msg);
                ftpClientConnectionException.setTranslatorKey("connection-exception.ftp-client.error-message");
                throw ftpClientConnectionException;
            }
            log.debug("Successfully connected and logged in to the server");
        } catch (IOException ioe) {
            String msg = "An error occurred while trying to connect to the server with address " + connectionConfiguration.getServerAddress() + " and port " + connectionConfiguration.getPortNumber();
            FTPClientConnectionException fcce = new FTPClientConnectionException(msg, ioe);
            fcce.setTranslatorKey("connection-exception.ftp-client.error-message");
            throw fcce;
        }
    }

    @Override
    @SneakyThrows
    public void sendFilesToServer(ConnectionConfigurationDto connectionConfiguration, Map<String, List<FileToSendDto>> allFilesToSend) {
        try {
            DateTime startTime = DateTime.now();
            initConnection(connectionConfiguration);
            // Destinations are built on the login directory. For example, root "/home/u" plus file
            // path "/in/a" gives "/home/u/in/a".
            String rootPath = client.printWorkingDirectory();
            // Map keys only serve to look up their lists. The destination comes from each file's
            // own path.
            for (String pathName : allFilesToSend.keySet()) {
                List<FileToSendDto> filesToSend = allFilesToSend.get(pathName);
                for (FileToSendDto fileToSend : filesToSend) {
                    try (InputStream stream = fileService.getFileInputStream(fileToSend.getFileId())) {
                        String filePath = rootPath + fileToSend.getFilePath();
                        // Binary mode stores the bytes unchanged, with no line-ending conversion.
                        client.setFileType(FTP.BINARY_FILE_TYPE);
                        createDirectories(filePath);
                        client.changeWorkingDirectory(filePath);
                        // A refused store is turned into an IOException so it takes the same catch
                        // path as stream errors.
                        if (!client.storeFile(fileToSend.getFileName(), stream)) {
                            throw new IOException("The file '" + fileToSend.getFileName() + "' could not be created");
                        }
                        numberOfCreatedFiles++;
                    } catch (IOException ioe) {
                        // The message and the exception carry how many files and directories had
                        // been created before the failure, so the caller can tell how far the
                        // upload got.
                        String msg = "An error occurred while trying to save the file '" + fileToSend.getOriginalFileName() + "' to the server. " + numberOfCreatedFiles + " files and " + numberOfCreatedDirectories + " directories have been created";
                        FTPClientSaveException fcse = new FTPClientSaveException(msg, ioe);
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
            float seconds = interval.toDurationMillis() / 1000F;
            log.debug(numberOfCreatedFiles + " files and " + numberOfCreatedDirectories + " directories have been created in " + seconds + " seconds during this server connection");
            // Logout is reached only when every file succeeded.
            client.logout();
        } finally {
            client.disconnect();
        }
    }

    @Override
    @SneakyThrows
    public List<DownloadedFileDto> downloadFilesFromServer(String localDirPath, String remoteDirPath,
                                           boolean deleteRemoteFile, boolean moveRemoteFiles, String moveRemoteDirPath, boolean overwriteMovedFiles,
                                           ConnectionConfigurationDto connectionConfiguration,
                                           boolean overwriteFiles, Timestamp latestModificationTime, CancelationHandler cancelationHandler,
                                           Consumer<DownloadedFileDto> onFileDownloaded) {
        try {
            initConnection(connectionConfiguration);
            FtpConnectionUtils.ensureNotCancelled(cancelationHandler);
            client.setFileType(FTP.BINARY_FILE_TYPE);
            // The login directory is captured before changing into remoteDirPath so that move
            // destinations can later be built against it.
            String rootFtpDirectory = client.printWorkingDirectory();
            if (!client.changeWorkingDirectory(remoteDirPath)) {
                throw new FTPClientInvalidWorkingDirectoryException(remoteDirPath);
            }
            // Reading the local names also checks that localDirPath exists, is a directory, is
            // readable and can be listed, all before any remote listing.
            FileNameModifier fileNameModifier = new FileNameModifier(loadExistingFileNames(localDirPath));

            List<DownloadedFileDto> downloadedFiles = new LinkedList<>();
            // A null pathname lists the current working directory, which is remoteDirPath at this
            // point. Entries pass through a LatestFTPFileFilter built from the cutoff's epoch
            // milliseconds.
            List<FTPFile> files = Arrays.asList(client.listFiles(null, new LatestFTPFileFilter(latestModificationTime.getTime())));
            // The current time is read once, so every file in this run is judged against the same
            // instant.
            long nowMillis = System.currentTimeMillis();
            long downloadDelayMs = DownloadFileDelay.delayMs(connectionConfiguration.getDelayDownloadFile());
            files.forEach(file -> {
                // Cancellation is checked before each file, so a cancel stops the run between
                // files, not during a transfer.
                FtpConnectionUtils.ensureNotCancelled(cancelationHandler);
                long remoteMtimeMillis = file.getTimestamp().getTimeInMillis();
                // For example, a file modified at 10:00:00 with a delay of 60000 ms may be fetched
                // from 10:01:00 on. At 10:00:30 it is skipped and left for a later run.
                if (DownloadFileDelay.shouldSkipDownload(remoteMtimeMillis, downloadDelayMs, nowMillis)) {
                    DownloadFileDelay.logSkipDueToDelay(log, file.getName(), remoteMtimeMillis, downloadDelayMs, nowMillis);
                    return;
                }
                DownloadedFileDto downloadedFileDto = DownloadedFileDto.builder()
                        .remoteFileModificationTime(file.getTimestamp().getTimeInMillis())
                        .name(overwriteFiles ? file.getName() : fileNameModifier.changeFileName(file.getName()))
                        .remoteFileName(file.getName())
                        .localDirPath(localDirPath)
                        .remoteDirPath(remoteDirPath)
                        .size(file.getSize())
                        .deletedRemoteFile(false)
                        .movedRemoteFile(false)
                        .build();

                // resolveLocalFile rejects names that resolve outside localDirPath, and the local
                // file is opened before the transfer starts. Any exception, including a failed
                // remote move, becomes FTPClientDownloadException, which ends the forEach, and the
                // partially filled list is not returned.
                try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(resolveLocalFile(localDirPath, downloadedFileDto.getName())))) {
                    downloadFileFromFtpServer(deleteRemoteFile, moveRemoteFiles, moveRemoteDirPath, overwriteMovedFiles,
                            downloadedFiles, downloadedFileDto, outputStream, rootFtpDirectory, onFileDownloaded);
                } catch (Exception e) {
                    throw new FTPClientDownloadException(downloadedFileDto.getRemoteFileName(), e);
                }
            });
            return downloadedFiles;
        } finally {
            // The client is disconnected on both normal return and failure.
            client.disconnect();
        }
    }

    /**
     * Both paths are canonicalised before comparing, so ".." and links are resolved. For example,
     * with base "/data/in", the name "../x" becomes "/data/x", which is outside the base and
     * rejected. The names "" and "." resolve to the base itself and are rejected too.
     */
    private File resolveLocalFile(String localDirPath, String fileName) throws IOException {
        File baseDir = new File(localDirPath).getCanonicalFile();
        File target = new File(baseDir, fileName).getCanonicalFile();
        if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
            throw new IOException("The file name '" + fileName + "' resolves outside the local directory '" + localDirPath + "'");
        }
        return target;
    }

    /**
     * Returns the names of every entry in the directory, subdirectories included, so those names
     * also count as taken. A missing path, a non-directory, an unreadable directory or a failed
     * listing each throws FTPClientInvalidLocalDirectoryException with its own reason.
     */
    private Set<String> loadExistingFileNames(String localDirPath) {
        File file = FileUtils.getFile(localDirPath);
        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                throw new FTPClientInvalidLocalDirectoryException(localDirPath, "Path is not a directory");
            }

            if (!file.canRead()) {
                throw new FTPClientInvalidLocalDirectoryException(localDirPath, "No read rights to the directory");
            }

            File[] files = file.listFiles();
            // File.listFiles returns null on an I/O error even when the directory exists.
            if (files == null) {
                throw new FTPClientInvalidLocalDirectoryException(localDirPath, "I/O error occurred while reading directory");
            }

            return Arrays.stream(files)
                    .map(File::getName)
                    .collect(Collectors.toSet());
        }

        throw new FTPClientInvalidLocalDirectoryException(localDirPath, "Path does not exist");
    }

    @SneakyThrows
    private void downloadFileFromFtpServer(boolean deleteRemoteFile, boolean moveRemoteFiles, String moveRemoteDirPath,
                                           boolean overwriteMovedFiles, List<DownloadedFileDto> downloadedFiles, DownloadedFileDto downloadedFileDto,
                                           OutputStream outputStream, String rootFtpDirectory, Consumer<DownloadedFileDto> onFileDownloaded) {
        // If retrieveFile returns false, nothing is recorded, no callback runs and no exception is
        // thrown.
        if (client.retrieveFile(downloadedFileDto.getRemoteFileName(), outputStream)) {
            log.debug("File '" + downloadedFileDto.getRemoteFileName() + "' has been downloaded successfully.");
            // Moving takes precedence: with both flags set, the file is moved and not deleted.
            if (deleteRemoteFile && !moveRemoteFiles) {
                deleteFileOnFtpServer(downloadedFileDto);
            } else if (moveRemoteFiles) {
                moveFileOnFtpServer(downloadedFileDto, moveRemoteDirPath, overwriteMovedFiles, rootFtpDirectory);
            }
            // The DTO is added only after the delete or move step, so its flags are final by the
            // time the list and the callback see it.
            downloadedFiles.add(downloadedFileDto);
            if (onFileDownloaded != null) {
                onFileDownloaded.accept(downloadedFileDto);
            }
        }
    }

    /**
     * A failed delete is stored on the DTO and logged as a warning instead of being thrown, so the
     * file still counts as downloaded and the run continues.
     */
    private void deleteFileOnFtpServer(DownloadedFileDto downloadedFileDto) {
        try {
            if (client.deleteFile(downloadedFileDto.getRemoteFileName())) {
                log.debug("The file '" + downloadedFileDto.getRemoteFileName() + "' was deleted successfully.");
                downloadedFileDto.setDeletedRemoteFile(true);
            } else {
                FTPClientDeleteFileException remoteDeleteFileException = new FTPClientDeleteFileException(downloadedFileDto.getRemoteFileName());
                downloadedFileDto.setException(remoteDeleteFileException);
                log.warn(remoteDeleteFileException.getMessage(), remoteDeleteFileException);
            }
        } catch (Exception e) {
            FTPClientDeleteFileException remoteDeleteFileException = new FTPClientDeleteFileException(downloadedFileDto.getRemoteFileName(), e);
            downloadedFileDto.setException(remoteDeleteFileException);
            log.warn(remoteDeleteFileException.getMessage(), remoteDeleteFileException);
        }
    }

    /**
     * A move failure is thrown as IOException and aborts the download run. If the destination is
     * already taken, it is either deleted first when overwriting, or replaced by an alternative
     * path chosen from the names in the destination directory.
     */
    private void moveFileOnFtpServer(DownloadedFileDto downloadedFileDto, String moveRemoteDirPath, boolean overwriteFiles, String rootFtpDirectory) throws IOException {
        String destinationPath = FileOperationUtils.buildDestinationPath(moveRemoteDirPath, downloadedFileDto.getRemoteFileName(), rootFtpDirectory);
        boolean fileExistInDestinationPath = FileOperationUtils.checkIfFileExists(client, destinationPath);
        if (fileExistInDestinationPath) {
            if (overwriteFiles) {
                if (!client.deleteFile(destinationPath)) {
                    throw new IOException(MessageFormat.format("Could not delete existing file \"{0}\" for overwrite", destinationPath));
                }
            } else {
                String directoryPath = FileOperationUtils.getDirectoryPathFromPath(destinationPath);
                Set<String> existingFileNames = FileOperationUtils.loadExistingFileNames(client, directoryPath);
                destinationPath = FileOperationUtils.handleExistingFile(existingFileNames, destinationPath);
            }
        }

        // The directory of the final destination is the one created if missing. A blank directory
        // part means the file is renamed within a path that needs no directory creation.
        String destinationDirectoryPath = FileOperationUtils.getDirectoryPathFromPath(destinationPath);
        if (StringUtils.isNotBlank(destinationDirectoryPath)) {
            try {
                ensureDirectoryExists(destinationDirectoryPath);
            } catch (Exception e) {
                log.error(MessageFormat.format("Failed to create destination directory \"{0}\": {1}", destinationDirectoryPath, e.getMessage()), e);
                throw new IOException("Failed to create destination directory: " + destinationDirectoryPath, e);
            }
        }

        // The source is the bare remote name, relative to remoteDirPath. This works only because
        // ensureDirectoryExists restores the working directory before the rename.
        String sourcePath = downloadedFileDto.getRemoteFileName();
        log.debug("Current working directory (PWD): " + client.printWorkingDirectory());
        log.info(MessageFormat.format("Moved from \"{0}\" to \"{1}\".", sourcePath, destinationPath));

        if (!client.rename(sourcePath, destinationPath)) {
            throw new IOException(MessageFormat.format("Could not move file \"{0}\" to \"{1}\"", sourcePath, destinationPath));
        }
        log.info(MessageFormat.format("The file \"{0}\" was moved successfully to \"{1}\".", sourcePath, destinationPath));
        downloadedFileDto.setMovedRemoteFile(true);
    }

    /**
     * Walks the absolute path one segment at a time, creating each missing segment inside its
     * parent. For example, with "/home/u" present, "/home/u/a/b" changes into "/home" and
     * "/home/u", creates "a" from "/home/u" and then "b" from "/home/u/a", counting two
     * directories.
     */
    private void createDirectories(String filePath) throws IOException {
        StringBuilder builder = new StringBuilder();
        String[] path = filePath.split("/");
        String tempDirectoryPath = client.printWorkingDirectory();
        for (String s : path) {
            if (!StringUtils.isBlank(s)) {
                builder
                        .append("/")
                        .append(s);
                if (!client.changeWorkingDirectory(builder.toString())) {
                    // The change back to the last existing parent is needed because makeDirectory
                    // takes a name relative to the working directory.
                    client.changeWorkingDirectory(tempDirectoryPath);
                    if (!client.makeDirectory(s)) {
                        throw new IOException("The directory '" + builder + "' could not be created");
                    }
                    numberOfCreatedDirectories++;
                }
                // The next segment's parent is this one, whether it already existed or was just
                // created.
                tempDirectoryPath = builder.toString();
            }
        }
    }

    /**
     * Creates any missing part of directoryPath, counting each directory it creates, and always
     * returns to the starting directory. For example, "/archive/done" with only "/archive" present
     * changes to "/", enters "archive", and then creates and enters "done".
     */
    private void ensureDirectoryExists(String directoryPath) throws IOException {
        String originalPath = client.printWorkingDirectory();
        try {
            // Directory already exists
            if (client.changeWorkingDirectory(directoryPath)) {
                return;
            }
            // Create directories if they do not exist
            log.info("Directory path \"{}\" does not exist. Creating missing directories...", directoryPath);
            // Absolute paths start from the server root. Relative ones are resolved from the
            // current working directory.
            boolean isPathAbsolute = directoryPath.startsWith("/");
            if (isPathAbsolute) {
                client.changeWorkingDirectory("/");
            }
            for (String directory : directoryPath.split("/")) {
                if (!StringUtils.isBlank(directory)) {
                    if (!client.changeWorkingDirectory(directory)) {
                        log.info("Creating directory: {}", directory);
                        if (!client.makeDirectory(directory)) {
                            throw new IOException(MessageFormat.format("Could not create FTP directory: {0}. Details: {1}", directory, client.getReplyString()));
                        }
                        numberOfCreatedDirectories++;
                        if (!client.changeWorkingDirectory(directory)) {
                            throw new IOException(MessageFormat.format("Could not change into FTP directory: {0}. Details: {1}", directory, client.getReplyString()));
                        }
                    }
                }
            }
        } finally {
            // Restoring the original directory keeps later relative operations, such as the rename
            // of the source file, pointed at remoteDirPath.
            client.changeWorkingDirectory(originalPath);
        }
    }
}
