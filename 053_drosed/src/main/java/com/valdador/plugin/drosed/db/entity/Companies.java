/*
 * Hibernate entity for one company row, holding the company text, the period number and the date
 * the fiscal year begins.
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

@Entity
@Table(name = "pm_cust_jde_companies")
@SequenceGenerator(name = "pm_cust_jde_companies_seq", sequenceName = "pm_cust_jde_companies_seq")
@Data
public class Companies {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_jde_companies_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    /**
     * java.sql.Date holds only the date, so any time of day is lost when stored.
     */
    @Column
    Date APFiscalYearBeginsDate;
    /**
     * A boxed Integer, so a company without a period number stays null.
     */
    @Column
    Integer APperiodNumber;
    @Column(length = 4000)
    String company;
}
