// Stand-in for the workflow server's component API: local replacement of the OneDrive copies of archive files
// (kept in memory: which archive file is on the drive, for which user, shared with whom).
package com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OneDriveService {

    private final Map<Long, DriveItem> items = new ConcurrentHashMap<>();

    /** Puts the archive file on the user's OneDrive (if it is not there yet) and shares it with the grants. */
    public void addGrantsToOneDriveFile(String userLogin, long fileId, List<OneDriveItemGrantDto> grants) {
        items.computeIfAbsent(fileId, id -> new DriveItem(userLogin)).grants.addAll(grants);
    }

    /** Stops sharing the OneDrive copy of the archive file. */
    public void removeGrantsFromOneDriveFile(long fileId) {
        DriveItem item = items.get(fileId);
        if (item == null) {
            throw new IllegalArgumentException("Archive file " + fileId + " is not on OneDrive");
        }
        item.grants.clear();
    }

    /** Removes the OneDrive copy of the archive file; with failIfMissing a file not on the drive is an error. */
    public void deleteFileFromOneDrive(Integer fileId, boolean failIfMissing) {
        if (items.remove(fileId.longValue()) == null && failIfMissing) {
            throw new IllegalArgumentException("Archive file " + fileId + " is not on OneDrive");
        }
    }

    /** The grants of the OneDrive copy of the archive file (empty when it is not on the drive). */
    public List<OneDriveItemGrantDto> getGrants(long fileId) {
        DriveItem item = items.get(fileId);
        return item == null ? new ArrayList<>() : new ArrayList<>(item.grants);
    }

    private static class DriveItem {
        private final String owner;
        private final List<OneDriveItemGrantDto> grants = new ArrayList<>();

        DriveItem(String owner) {
            this.owner = owner;
        }
    }
}
