/*
 * JPA entity for one row of pm_vendor_checker, which records a single account check. Ids come from
 * a sequence named after the table. Lombok generates the accessors, and the two date setters are
 * written by hand to take a Joda LocalDate and store it as a java.sql.Date at the start of that
 * day.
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

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.LocalDate;

/**
 * One saved check of an account: its status, the register's request id, the values checked, the
 * process and the method that answered.
 */
@Entity
@Table(name = VendorCheckerEntity.TABLE_NAME)
@SequenceGenerator(name = VendorCheckerEntity.SEQUENCER_NAME, sequenceName = VendorCheckerEntity.SEQUENCER_NAME)
@Getter
@Setter
@ToString
public class VendorCheckerEntity {

    public static final String TABLE_NAME = "pm_vendor_checker";
    /**
     * Serves as both the generator name and the database sequence name, giving
     * pm_vendor_checker_seq, so renaming the table also renames the sequence.
     */
    public static final String SEQUENCER_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCER_NAME)
    @Column(name = "id", unique = true, nullable = false)
    private Long id;

    /**
     * Widened to 4000 characters, unlike the other string columns, which use the default length.
     */
    @Column(name = "status", length = 4000)
    private String status;

    @Column(name = "requestid")
    private String requestid;

    @Column(name = "iban")
    private String iban;

    @Column(name = "nip")
    private String nip;

    @Column(name = "ragon")
    private String ragon;

    @Column(name = "check_date")
    private Date date;

    @Column(name = "execute_date")
    private Date executeDate;

    @Column(name = "method")
    private String method;

    @Column(name = "process_id")
    private String processId;

    /**
     * A method named setDate exists, so Lombok generates no setter taking java.sql.Date. A null
     * date stays null; otherwise the date becomes midnight in the JVM default time zone.
     */
    public void setDate(LocalDate localDate) {
        this.date = localDate == null ? null : new Date(localDate.toDateTimeAtStartOfDay().getMillis());
    }

    public void setExecuteDate(LocalDate localDate) {
        // Unlike setDate, there is no null check here: a null argument throws
        // NullPointerException.
        this.executeDate = new Date(localDate.toDateTimeAtStartOfDay().getMillis());
    }
}
