/*
 * Entity mapped to table pm_pwe_packagesinfo. Its composite embedded key is OldPackageInfoId, and
 * its one text column holds the package information.
 */
package com.valdador.plugin.pwemigrationtool.model.packageinfo;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "pm_pwe_packagesinfo")
public class OldPackageInfo {
    /**
     * The key fields live in OldPackageInfoId, so a row is found by that whole object, not by a
     * single column.
     */
    @EmbeddedId
    private OldPackageInfoId oldPackageInfoId;

    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Column(name = "packageInfo")
    private String packageInfo;

    public OldPackageInfoId getOldPackageInfoId() {
        return oldPackageInfoId;
    }

    public void setOldPackageInfoId(OldPackageInfoId oldPackageInfoId) {
        this.oldPackageInfoId = oldPackageInfoId;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }
}
