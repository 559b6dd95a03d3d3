/*
 * Hibernate entity for one bank account row, keyed by a sequence id, holding an address number and
 * three text columns of up to 4000 characters.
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
@Table(name = "pm_cust_jde_bank_accounts")
@SequenceGenerator(name = "pm_cust_jde_bank_accounts_seq", sequenceName = "pm_cust_jde_bank_accounts_seq")
@Data
public class BankAccounts {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_jde_bank_accounts_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    /**
     * A boxed Integer, so a missing address number is kept as null.
     */
    @Column
    Integer addressNumber;
    @Column(length = 4000)
    String bankAccountNumber;
    @Column(length = 4000)
    String bankRecordType;
    @Column(length = 4000)
    String company;
}
