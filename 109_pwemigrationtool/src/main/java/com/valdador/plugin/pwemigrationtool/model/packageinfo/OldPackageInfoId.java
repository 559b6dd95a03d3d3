/*
 * Embeddable composite key with value equality over both fields. JPA requires this for composite
 * keys so that identity lookups and the persistence context match keys by value.
 */
package com.valdador.plugin.pwemigrationtool.model.packageinfo;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of pm_pwe_packagesinfo: the package's id and version.
 */
@Embeddable
public class OldPackageInfoId implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "packageId")
    private String packageId;

    @Column(name = "packageVersion")
    private String packageVersion;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, and it accepts subclasses.
        if (!(obj instanceof OldPackageInfoId)) {
            return false;
        }
        OldPackageInfoId other = (OldPackageInfoId) obj;
        // Objects.equals treats two null fields as equal, so two keys whose fields are both null
        // match each other.
        return Objects.equals(packageId, other.packageId) && Objects.equals(packageVersion, other.packageVersion);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys land in the same hash
        // bucket.
        return Objects.hash(packageId, packageVersion);
    }
}
