// Stand-in for the workflow server's component API: local replacement of the OneDrive copies of archive files
package com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive;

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
public class OneDriveService {

    private final FileService fileService;
    private final Map<Long, DriveItem> items = new ConcurrentHashMap<>();

    public OneDriveService(FileService fileService) {
        this.fileService = fileService;
    }

    /** The host's instance (ServiceFactory), on the host's file service. */
    public OneDriveService() {
        this(ServiceFactory.getFileService());
    }

    /** Puts the archive file on the user's OneDrive (if it is not there yet) and shares it with the grants. */
    public void addGrantsToOneDriveFile(String userLogin, long fileId, List<OneDriveItemGrantDto> grants) {
        items.computeIfAbsent(fileId, id -> new DriveItem(userLogin).upload(fileService, id)).grants.addAll(grants);
    }

    /** Stops sharing the OneDrive copy of the archive file. */
    public void removeGrantsFromOneDriveFile(long fileId) {
        driveItem(fileId).grants.clear();
    }

    /** Removes the OneDrive copy of the archive file; with failIfMissing a file not on the drive is an error. */
    public void deleteFileFromOneDrive(Integer fileId, boolean failIfMissing) {
        if (items.remove(fileId.longValue()) == null && failIfMissing) {
            throw new IllegalArgumentException("Archive file " + fileId + " is not on OneDrive");
        }
    }

    /** Replaces the OneDrive copy's content with the archive file's current content. */
    public void changeFileOnOneDrive(Integer fileId) {
        driveItem(fileId.longValue()).upload(fileService, fileId.longValue());
    }

    /**
     * Stores the OneDrive copy's content as the next version of the archive file (in the process activity) and
     * returns the new version's file id; the drive copy then belongs to the new version.
     */
    public Long updateFileContentFromOneDrive(String userLogin, Long fileId, String processId, String activityId) {
        DriveItem item = driveItem(fileId);
        DocumentDefinition definition = new DocumentDefinition(true);
        definition.setFileName(item.fileName);
        definition.setUserName(userLogin);
        definition.setInputStream(new ByteArrayInputStream(item.content));
        definition.setProcessId(processId);
        definition.setActivityId(activityId);
        fileService.checkOut(fileId, userLogin);
        Long newFileId = fileService.checkIn(definition, fileId, "OneDrive");
        items.remove(fileId);
        items.put(newFileId, item);
        return newFileId;
    }

    /** The grants of the OneDrive copy of the archive file (empty when it is not on the drive). */
    public List<OneDriveItemGrantDto> getGrants(long fileId) {
        DriveItem item = items.get(fileId);
        return item == null ? new ArrayList<>() : new ArrayList<>(item.grants);
    }

    private DriveItem driveItem(long fileId) {
        DriveItem item = items.get(fileId);
        if (item == null) {
            throw new IllegalArgumentException("Archive file " + fileId + " is not on OneDrive");
        }
        return item;
    }

    private static class DriveItem {
        private final String owner;
        private String fileName;
        private byte[] content;
        private final List<OneDriveItemGrantDto> grants = new ArrayList<>();

        DriveItem(String owner) {
            this.owner = owner;
        }

        /** Copies the archive file's name and content into the item. */
        DriveItem upload(FileService fileService, long fileId) {
            WfFile file = fileService.getFile(fileId);
            if (file == null) {
                throw new IllegalArgumentException("No archive file " + fileId);
            }
            try (InputStream stream = fileService.getFileInputStream(fileId)) {
                fileName = file.getFileName();
                content = stream.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }
    }
}
