/*
 * Holds the two-part key of a recent-file row as an embeddable value. Equality and hashing cover
 * both the user and the path, so two key instances with the same parts match, as JPA expects of
 * composite keys.
 */
package com.valdador.plugin.pwemigrationtool.model.recentfile;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of pm_pwe_recentfiles: the user and the path of the file opened.
 */
@Embeddable
public class OldRecentFileId implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Column lengths of 128 for the user and 1024 for the path apply when the schema is generated
     * from these mappings.
     */
    @Column(name = "userId", length = 128)
    private String userId;

    @Column(name = "filePath", length = 1024)
    private String filePath;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof OldRecentFileId)) {
            return false;
        }
        OldRecentFileId other = (OldRecentFileId) obj;
        // Objects.equals counts two nulls as equal, so two keys with both fields unset compare
        // equal.
        return Objects.equals(userId, other.userId) && Objects.equals(filePath, other.filePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always get equal hash
        // codes.
        return Objects.hash(userId, filePath);
    }
}
