/*
 * Hibernate entity for one account row, with five text columns of up to 4000 characters; Lombok
 * @Data adds the accessors, equals, hashCode and toString.
 */
package com.valdador.plugin.drosed.db.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Data;

/**
 * The id is given by AccountsServiceImpl (the highest id plus one).
 */
@Entity
@Table(name = "pm_cust_jde_accounts")
@Data
public class Accounts {
    @Id
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    @Column(length = 4000)
    String company;
    @Column(length = 4000)
    String costCenter;
    @Column(length = 4000)
    String description;
    @Column(length = 4000)
    String objectAccount;
    @Column(length = 4000)
    String subsidiary;
}
