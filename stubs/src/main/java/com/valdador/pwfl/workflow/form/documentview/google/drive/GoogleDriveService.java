// Stand-in for the workflow server's component API: local replacement of the Google Drive copies of archive files
package com.valdador.pwfl.workflow.form.documentview.google.drive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.ServiceFactory;

/**
 * Kept in memory: which archive file is on the drive, its content, for which user, shared with whom.
 */
public class GoogleDriveService {

    private final FileService fileService;
    private final Map<Long, DriveFile> files = new ConcurrentHashMap<>();

    /** The server's one instance (ServiceFactory), over the server's files. */
    public GoogleDriveService() {
        this(ServiceFactory.getFileService());
    }

    public GoogleDriveService(FileService fileService) {
        this.fileService = fileService;
    }

    /** Puts the archive file on the user's drive (if it is not there yet) and shares it with the grants. */
    public void addGrantsToGoogleDriveFile(String userLogin, long fileId, List<GoogleDriveFileGrantDto> grants) {
        files.computeIfAbsent(fileId, id -> upload(userLogin, id)).grants.addAll(grants);
    }

    /** Stops sharing the drive copy of the archive file. */
    public void removeGrantsFromGoogleDriveFile(long fileId) {
        driveFile(fileId).grants.clear();
    }

    /** Removes the drive copy of the archive file. */
    public void deleteFileFromGoogleDrive(long fileId) {
        driveFile(fileId);
        files.remove(fileId);
    }

    /**
     * Stores the drive copy's content as the next version of the archive file (in the process activity) and returns
     * the new version's file id; the drive copy then belongs to the new version.
     */
    public Long updateFileContentFromGoogleDrive(String userLogin, Long fileId, String processId, String activityId) {
        DriveFile file = driveFile(fileId);
        DocumentDefinition definition = new DocumentDefinition(true);
        definition.setFileName(file.fileName);
        definition.setUserName(userLogin);
        definition.setInputStream(new ByteArrayInputStream(file.content));
        definition.setProcessId(processId);
        definition.setActivityId(activityId);
        fileService.checkOut(fileId, userLogin);
        Long newFileId = fileService.checkIn(definition, fileId, "Google Drive");
        files.remove(fileId);
        files.put(newFileId, file);
        return newFileId;
    }

    /** The grants of the drive copy of the archive file (empty when it is not on the drive). */
    public List<GoogleDriveFileGrantDto> getGrants(long fileId) {
        DriveFile file = files.get(fileId);
        return file == null ? new ArrayList<>() : new ArrayList<>(file.grants);
    }

    private DriveFile driveFile(long fileId) {
        DriveFile file = files.get(fileId);
        if (file == null) {
            throw new IllegalArgumentException("Archive file " + fileId + " is not on Google Drive");
        }
        return file;
    }

    private DriveFile upload(String owner, long fileId) {
        WfFile file = fileService.getFile(fileId);
        if (file == null) {
            throw new IllegalArgumentException("No archive file " + fileId);
        }
        try (InputStream content = fileService.getFileInputStream(fileId)) {
            return new DriveFile(owner, file.getFileName(), content.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static class DriveFile {
        private final String owner;
        private final String fileName;
        private final byte[] content;
        private final List<GoogleDriveFileGrantDto> grants = new ArrayList<>();

        DriveFile(String owner, String fileName, byte[] content) {
            this.owner = owner;
            this.fileName = fileName;
            this.content = content;
        }
    }
}
