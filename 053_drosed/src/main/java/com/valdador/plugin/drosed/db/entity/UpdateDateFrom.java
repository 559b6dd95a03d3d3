/*
 * Hibernate entity keeping one row per service name, which works as a natural key, beside its
 * date.
 */
package com.valdador.plugin.drosed.db.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import lombok.Data;

import java.sql.Date;

import org.hibernate.annotations.NaturalId;

/**
 * The date of the last run of each export service, by its upper-cased name.
 */
@Entity
@Table(name = "pm_cust_jde_update_date_from")
@SequenceGenerator(name = "pm_cust_jde_update_date_from_seq", sequenceName = "pm_cust_jde_update_date_from_seq")
@Data
public class UpdateDateFrom {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_jde_update_date_from_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    /**
     * Being unique and not null, each name can appear only once: saving a second row with the same
     * name breaks the unique constraint instead of adding a row.
     */
    @NaturalId
    @Column(length = 255, unique = true, nullable = false)
    String serviceName;
    /**
     * May be null, for a service with no recorded date.
     */
    @Column
    Date date;
}
