/*
 * Maps table pm_vendor_log, with one row per recorded vendor call holding the time, the info and
 * status texts, the source name and an optional HTTP status code.
 */
package com.valdador.plugin.vendor.checker.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = VendorLogEntity.TABLE_NAME)
@SequenceGenerator(name = VendorLogEntity.SEQUENCER_NAME, sequenceName = VendorLogEntity.SEQUENCER_NAME)
@ToString
public class VendorLogEntity {
    public static final String TABLE_NAME = "pm_vendor_log";
    public static final String SEQUENCER_NAME = TABLE_NAME + "_seq";
    /**
     * Sets the declared length of both the info and status columns, so longer text may not fit the
     * schema.
     */
    public static final int MAX_COLUMN_LENGTH = 4000;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
    @Column(name = "id", unique = true, nullable = false)
    @Getter
    @Setter(value = AccessLevel.PUBLIC)
    private Long id;

    /**
     * Stored as a java.sql.Timestamp, which keeps the time of day, unlike the date-only flat-file
     * index.
     */
    @Column(name = "check_date")
    @Getter
    @Setter(value = AccessLevel.PUBLIC)
    private Timestamp checkDate;

    @Column(name = "info", length = MAX_COLUMN_LENGTH)
    @Getter
    @Setter(value = AccessLevel.PUBLIC)
    private String info;

    @Column(name = "status", length = MAX_COLUMN_LENGTH)
    @Getter
    @Setter(value = AccessLevel.PUBLIC)
    private String status;

    /**
     * Kept as plain text, not as an enum column.
     */
    @Column(name = "source")
    @Getter
    @Setter(value = AccessLevel.PUBLIC)
    private String source;

    /**
     * Nullable, so a row can be stored without an HTTP status code.
     */
    @Column(name = "http_status_code", nullable = true, length = 3)
    @Getter
    @Setter(value = AccessLevel.PUBLIC)
    private Long httpStatusCode;

}
