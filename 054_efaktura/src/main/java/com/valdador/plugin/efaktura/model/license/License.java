/*
 * Maps a row of pm_efaktura_license holding a path, the date it was added, a checksum and a
 * notification flag, with plain accessors for the persistence provider and callers. The static
 * fromOldLicense builds an unsaved License from an OldLicense by copying its values across one
 * field at a time.
 */
package com.valdador.plugin.efaktura.model.license;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.Date;

/**
 * The persistent class for the PM_EFAKTURA_LICENSE database table.
 * 
 */
@Entity
@Table(name = "pm_efaktura_license", uniqueConstraints = @UniqueConstraint(columnNames = "path"))
@SequenceGenerator(name = "efaktura_license", sequenceName = "pm_efaktura_license_id")
public class License implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled from the pm_efaktura_license_id sequence declared on the class, so it is null on a
     * new instance until that instance is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "efaktura_license")
    private Long id;

    /**
     * The path column is declared unique for the table and sized to 1024 characters, so two rows
     * cannot share a path.
     */
    @Column(length = 1024)
    private String path;

    @Column(name = "date_of_addition")
    private Date dateOfAddition;

    @Column
    private String checksum;

    @Column(name = "notification_limit")
    private Boolean notificationLimit;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getDateOfAddition() {
        return dateOfAddition;
    }

    public void setDateOfAddition(Date dateOfAddition) {
        this.dateOfAddition = dateOfAddition;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public Boolean getNotificationLimit() {
        return notificationLimit;
    }

    public void setNotificationLimit(Boolean notificationLimit) {
        this.notificationLimit = notificationLimit;
    }
    
    /**
     * Leaves id null, so persisting the result inserts a new row with a fresh sequence value, and
     * that insert fails if another row already holds the same path. The old limitNotification
     * value is stored in notificationLimit.
     */
    public static License fromOldLicense(OldLicense oldLicense) {
        License license = new License();
        license.setPath(oldLicense.getPath());
        license.setDateOfAddition(oldLicense.getDateOfAddition());
        license.setChecksum(oldLicense.getChecksum());
        license.setNotificationLimit(oldLicense.getLimitNotification());
        return license;
    }

}
