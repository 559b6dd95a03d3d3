/*
 * JPA entity for pm_pwe_recentfiles, keyed by an embedded OldRecentFileId rather than a generated
 * id. It has no Serializable marker and no sequence.
 */
package com.valdador.plugin.pwemigrationtool.model.recentfile;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One row of pm_pwe_recentfiles: a file a user opened, where it was opened from (location) and
 * when (epoch milliseconds).
 */
@Entity
@Table(name = "pm_pwe_recentfiles")
public class OldRecentFile {

    /**
     * The key's columns come from OldRecentFileId, and nothing generates it, so it must be set
     * before persist.
     */
    @EmbeddedId
    private OldRecentFileId oldRecentFileId;

    /**
     * The file name is stored in its own column, apart from the location.
     */
    @Column(name = "fileName")
    private String fileName;

    @Column(name = "location")
    private String location;

    /**
     * Primitive long, so an entity never given a time writes 0.
     */
    @Column(name = "timeOfOpen")
    private long timeOfOpen;

    public OldRecentFileId getOldRecentFileId() {
        return oldRecentFileId;
    }

    public void setOldRecentFileId(OldRecentFileId oldRecentFileId) {
        this.oldRecentFileId = oldRecentFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getTimeOfOpen() {
        return timeOfOpen;
    }

    public void setTimeOfOpen(long timeOfOpen) {
        this.timeOfOpen = timeOfOpen;
    }
}
