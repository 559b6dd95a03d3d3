/*
 * Maps table pm_vendor_index_flatfile, with one row per flat-file date and ids drawn from the
 * table's own sequence.
 */
package com.valdador.plugin.vendor.checker.entity;

import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.joda.time.LocalDate;

@Entity
@Table(name = FlatFileIndexEntity.TABLE_NAME)
@SequenceGenerator(name = FlatFileIndexEntity.SEQUENCER_NAME, sequenceName = FlatFileIndexEntity.SEQUENCER_NAME)
public class FlatFileIndexEntity {

    public static final String TABLE_NAME = "pm_vendor_index_flatfile";
    /**
     * Resolves to "pm_vendor_index_flatfile_seq".
     */
    public static final String SEQUENCER_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
    @Column(name = "id", unique = true, nullable = false)
    private Long id;

    /**
     * A unique constraint, so a given date can be stored only once.
     */
    @Column(name = "file_date", unique = true, nullable = false)
    private Date fileDate;

    /**
     * Converts a Joda LocalDate to java.sql.Date at midnight in the JVM's default time zone, so a
     * different zone can yield a different stored millisecond value.
     */
    public void setDate(LocalDate localDate) {
        this.fileDate = new Date(localDate.toDateTimeAtStartOfDay().getMillis());
    }

    public Long getId() {
        return id;
    }

    public Date getFileDate() {
        return fileDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setFileDate(Date fileDate) {
        this.fileDate = fileDate;
    }
}
