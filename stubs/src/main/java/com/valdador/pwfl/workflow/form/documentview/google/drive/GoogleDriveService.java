// Stand-in for the workflow server's component API: local replacement of the Google Drive copies of archive files
// (kept in memory: which archive file is on the drive, for which user, shared with whom).
package com.valdador.pwfl.workflow.form.documentview.google.drive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleDriveService {

    private final Map<Long, DriveFile> files = new ConcurrentHashMap<>();

    /** Puts the archive file on the user's drive (if it is not there yet) and shares it with the grants. */
    public void addGrantsToGoogleDriveFile(String userLogin, long fileId, List<GoogleDriveFileGrantDto> grants) {
        files.computeIfAbsent(fileId, id -> new DriveFile(userLogin)).grants.addAll(grants);
    }

    /** Stops sharing the drive copy of the archive file. */
    public void removeGrantsFromGoogleDriveFile(long fileId) {
        DriveFile file = files.get(fileId);
        if (file == null) {
            throw new IllegalArgumentException("Archive file " + fileId + " is not on Google Drive");
        }
        file.grants.clear();
    }

    /** Removes the drive copy of the archive file. */
    public void deleteFileFromGoogleDrive(long fileId) {
        if (files.remove(fileId) == null) {
            throw new IllegalArgumentException("Archive file " + fileId + " is not on Google Drive");
        }
    }

    /** The grants of the drive copy of the archive file (empty when it is not on the drive). */
    public List<GoogleDriveFileGrantDto> getGrants(long fileId) {
        DriveFile file = files.get(fileId);
        return file == null ? new ArrayList<>() : new ArrayList<>(file.grants);
    }

    private static class DriveFile {
        private final String owner;
        private final List<GoogleDriveFileGrantDto> grants = new ArrayList<>();

        DriveFile(String owner) {
            this.owner = owner;
        }
    }
}
