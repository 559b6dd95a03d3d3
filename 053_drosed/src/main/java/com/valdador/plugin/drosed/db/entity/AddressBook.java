/*
 * Hibernate entity for one address book row, with Lombok @Data generating accessors, equals,
 * hashCode and toString from every field.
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
@Table(name = "pm_cust_jde_bank_address_book")
@SequenceGenerator(name = "pm_cust_jde_bank_address_book_seq", sequenceName = "pm_cust_jde_bank_address_book_seq")
@Data
public class AddressBook {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_jde_bank_address_book_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    @Column(length = 4000)
    String address;
    /**
     * A boxed Integer, so a row without a number stays null rather than reading as 0.
     */
    @Column
    Integer addressNumber;
    @Column(length = 4000)
    String city;
    @Column(length = 4000)
    String nameMailing;
    @Column(length = 4000)
    String taxId;
    @Column(length = 4000)
    String zipCodePostal;
}
