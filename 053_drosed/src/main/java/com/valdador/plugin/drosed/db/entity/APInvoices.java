/*
 * JPA entity mapping rows of the pm_cust_jde_ap_invoices table, one invoice each with vendor
 * address number, document company, number and type, and vendor invoice number; Lombok's @Data
 * generates getters, setters, equals, hashCode and toString for every field.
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
@Table(name = "pm_cust_jde_ap_invoices")
@SequenceGenerator(name = "pm_cust_jde_ap_invoices_seq", sequenceName = "pm_cust_jde_ap_invoices_seq")
@Data
public class APInvoices {
    /**
     * The persistence provider fills the key from the pm_cust_jde_ap_invoices_seq sequence
     * declared on the class when the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_jde_ap_invoices_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;
    @Column
    Integer addressNumber;
    @Column(length = 4000)
    String documentCompany;
    @Column
    Integer documentNumber;
    @Column(length = 4000)
    String documentType;
    @Column(length = 4000)
    String vendorInvoiceNumber;
}
