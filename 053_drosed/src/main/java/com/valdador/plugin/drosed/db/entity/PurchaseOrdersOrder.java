/*
 * JPA entity mapping rows of pm_cust_jde_purchase_orders_order, each a purchase order line keyed
 * by company, number, type, suffix and line, with open and received amounts, transaction date and
 * general-ledger coding; Lombok's @Data supplies accessors, equals, hashCode and toString.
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
@Table(name="pm_cust_jde_purchase_orders_order")
@SequenceGenerator(name = "pm_cust_jde_purchase_orders_order_seq", sequenceName = "pm_cust_jde_purchase_orders_order_seq")
@Data
public class PurchaseOrdersOrder {
    /**
     * Assigned by the persistence provider from the pm_cust_jde_purchase_orders_order_seq sequence
     * when the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_jde_purchase_orders_order_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    /**
     * Boxed Double so a missing amount is stored as null rather than 0.0.
     */
    @Column
    Double amountOpen;
    @Column
    Double amountReceived;
    /**
     * java.sql.Date holds a calendar date without a time of day.
     */
    @Column
    Date dateTransaction;
    @Column(length = 4000)
    String objectAccount;
    @Column(length = 4000)
    String orderCompany;
    @Column
    Integer orderNumber;
    /**
     * Together with orderNumber, identifies a single line within the order.
     */
    @Column
    Integer orderLine;
    @Column(length = 4000)
    String orderSuffix;
    @Column(length = 4000)
    String orderType;
    @Column(length = 4000)
    String purchasingCostCenter;
    @Column(length = 4000)
    String subledger;
    @Column(length = 4000)
    String subledgerType;
    @Column(length = 4000)
    String subsidiary;
}
