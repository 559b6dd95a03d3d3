/*
 * Hibernate entity for one business unit row, with a company, a cost center and a description as
 * text of up to 4000 characters, and Lombok @Data accessors.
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

@Entity
@Table(name = "pm_cust_jde_business_units")
@SequenceGenerator(name = "pm_cust_jde_business_units_seq", sequenceName = "pm_cust_jde_business_units_seq")
@Data
public class BusinessUnits {
    /**
     * Each save of a new object draws its id from this class's sequence, so callers must leave the
     * id null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_jde_business_units_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    @Column(length = 4000)
    String company;
    @Column(length = 4000)
    String costCenter;
    @Column(length = 4000)
    String description;
}
