package com.valdador.plugin.vendor.checker.entity;

import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.LocalDate;

/**
 * One hash of the flat file (date, NIP and account hashed together) with the date of its file. The
 * id is the table's identity, as the parser inserts rows in batches by plain SQL.
 */
@Entity
@Table(name = FlatFileHashEntity.TABLE_NAME)
@Getter
@Setter
@ToString
public class FlatFileHashEntity {

    public static final String TABLE_NAME = "pm_vendor_flatfile_hash";

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", unique = true, nullable = false)
    private Long id;

    @Column(name = "hash", nullable = false, columnDefinition = "char(128)")
    private String hash;

    @Column(name = "file_date", nullable = false)
    private Date fileDate;

    public void setDate(LocalDate localDate) {
        this.fileDate = new Date(localDate.toDateTimeAtStartOfDay().getMillis());
    }
}
