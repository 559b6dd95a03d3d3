package com.valdador.plugin.ftp.connection.helper;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;
import com.valdador.plugin.ftp.file.modifier.FileNameModifier;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class providing common file operation helper methods.
 * Contains static methods for path manipulation and file determination logic.
 */
public final class FileOperationUtils {

    private static final Logger log = LoggerFactory.getLogger(FileOperationUtils.class);

    private FileOperationUtils() {
    }

    /**
     * Extracts the directory path from a full file path.
     *
     * @param filePath the full file path with separators
     * @return the directory path without filename
     */
    public static String getDirectoryPathFromPath(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return "";
        }
        // Backslashes become "/" first, so "in\\sub\\a.txt" splits the same as "in/sub/a.txt" and
        // gives "in/sub".
        String normalizedPath = FilenameUtils.separatorsToUnix(filePath);
        // A bare name such as "a.txt" has no directory part and yields "". "/a.txt" yields "/".
        String fullPath = FilenameUtils.getFullPath(normalizedPath);
        // Remove trailing slash only if path is not root
        String result = (fullPath.endsWith("/") && fullPath.length() > 1)
                ? fullPath.substring(0, fullPath.length() - 1)
                : fullPath;
        return FilenameUtils.separatorsToUnix(result);
    }

    /**
     * Builds destination path for moving file to configured moveRemoteDirPath.
     * Appends the correct separator between directory and filename.
     *
     * @param moveRemoteDirPath target directory path where file should be moved
     * @param fileName target filename
     * @param rootFtpDirectory root directory of the FTP server
     * @return full destination path for file in the target directory
     * @throws IOException if any I/O error occurs
     */
    public static String buildDestinationPath(String moveRemoteDirPath, String fileName, String rootFtpDirectory) throws IOException {
        // A blank directory or name gives "" rather than a partial path.
        if (StringUtils.isBlank(moveRemoteDirPath) || StringUtils.isBlank(fileName)) {
            return "";
        }
        // Canonicalisation runs on the local file system. "." and ".." are collapsed and the
        // result is absolute. Example: root "/data", dir "in/../out", name "a.txt" gives
        // "/data/out/a.txt".
        Path path = Paths.get(rootFtpDirectory, moveRemoteDirPath, fileName);
        return FilenameUtils.separatorsToUnix(path.toFile().getCanonicalPath());
    }

    /**
     * Checks if a file exists on the FTP server.
     *
     * @param ftpClient FTP client
     * @param filePath path to file to check
     * @return true if file exists, false otherwise
     */
    public static boolean checkIfFileExists(FTPClient ftpClient, String filePath) {
        // Any returned entry counts as existence. An I/O error is logged and reported as absent.
        try {
            FTPFile[] files = ftpClient.listFiles(filePath);
            return files != null && files.length > 0;
        } catch (IOException e) {
            log.warn("Error checking file existence: " + filePath, e);
            return false;
        }
    }

    /**
     * Loads existing file names from a directory on the FTP server.
     *
     * @param ftpClient FTP client
     * @param directoryPath path to directory
     * @return set of existing file names in the directory
     */
    public static Set<String> loadExistingFileNames(FTPClient ftpClient, String directoryPath) {
        // Only non-directory names are collected. If listing fails, the result is empty, the same
        // as for an empty directory.
        Set<String> existingFileNames = new HashSet<>();
        try {
            FTPFile[] files = ftpClient.listFiles(directoryPath);
            if (files != null) {
                for (FTPFile file : files) {
                    if (!file.isDirectory()) {
                        existingFileNames.add(file.getName());
                    }
                }
            }
        } catch (IOException e) {
            log.warn("Could not list files in directory: " + directoryPath, e);
        }
        return existingFileNames;
    }

    /**
     * Checks if a file exists on the SFTP server.
     *
     * @param channelSftp SFTP channel
     * @param filePath path to file to check
     * @return true if file exists, false if it does not
     */
    public static boolean checkIfFileExists(ChannelSftp channelSftp, String filePath) {
        try {
            // lstat does not follow links, so a link counts as existing even if its target is
            // gone.
            channelSftp.lstat(filePath);
            return true;
        } catch (SftpException e) {
            // Only "no such file" means absent. Every other SFTP error is rethrown, unlike the FTP
            // variant, which swallows errors.
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                return false;
            }
            throw new RuntimeException("Error checking file existence: " + filePath, e);
        }
    }

    /**
     * Loads existing file names from a directory on the SFTP server.
     *
     * @param channelSftp SFTP channel
     * @param directoryPath path to directory
     * @return set of existing file names in the directory
     */
    @SuppressWarnings("unchecked")
    public static Set<String> loadExistingFileNames(ChannelSftp channelSftp, String directoryPath) {
        Set<String> existingFileNames = new HashSet<>();
        try {
            Vector<ChannelSftp.LsEntry> files = channelSftp.ls(directoryPath);
            for (ChannelSftp.LsEntry file : files) {
                // This also drops the "." and ".." entries that ls returns.
                if (!file.getAttrs().isDir()) {
                    existingFileNames.add(file.getFilename());
                }
            }
        } catch (SftpException e) {
            // On failure the set stays empty, so callers see no collisions.
            log.warn("Could not list files in directory: " + directoryPath, e);
        }
        return existingFileNames;
    }

    /**
     * Handles file name collision by choosing a new file name using FileNameModifier.
     * Returns the new destination path with the changed file name.
     *
     * @param existingFileNames set of existing file names
     * @param fullPath full path to the file
     * @return new full path with renamed file
     * @throws IOException if I/O error occurs while building the path
     */
    public static String handleExistingFile(Set<String> existingFileNames, String fullPath) throws IOException {
        // existingFileNames should hold the names in fullPath's directory. Example: "/out/a.txt"
        // splits into "a.txt" and "/out".
        String fileName = getFileNameFromPath(fullPath);
        String directoryPath = getDirectoryPathFromPath(fullPath);
        FileNameModifier fileNameModifier = new FileNameModifier(existingFileNames);
        String newFileName = fileNameModifier.changeFileName(fileName);
        // The empty root leaves the path as the directory plus the new name, canonicalised.
        String destinationPath = buildDestinationPath(directoryPath, newFileName, "");
        log.info(MessageFormat.format("File \"{0}\" already exists, renamed to \"{1}\".", fileName, newFileName));
        return destinationPath;
    }

    /**
     * Extracts filename from full file path.
     *
     * @param filePath full file path
     * @return filename only
     */
    private static String getFileNameFromPath(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return "";
        }
        String normalizedPath = FilenameUtils.separatorsToUnix(filePath);
        // A path ending in "/" yields "".
        String result = FilenameUtils.getName(normalizedPath);
        return FilenameUtils.separatorsToUnix(result);
    }
}
