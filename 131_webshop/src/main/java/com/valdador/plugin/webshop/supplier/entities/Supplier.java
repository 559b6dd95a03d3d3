/*
 * JPA entity for the plus_webshop_supplier table, holding a supplier's identity, contact and
 * ordering details and an active flag. The database generates the numeric id. The separate SAP
 * number is the key the service looks suppliers up by and exposes as the DTO id.
 */
package com.valdador.plugin.webshop.supplier.entities;

import com.valdador.plugin.webshop.product.entities.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "plus_webshop_supplier")
public class Supplier implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false, unique = true, updatable = false)
    private Long id;

    /**
     * Not declared unique, so one row per SAP number depends on the stored data.
     */
    @Column(name = "supplier_sap_no", nullable = false)
    private String supplierSapNo;

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Inverse side of the relation: Product's supplier field owns the join, so changing this list
     * alone writes nothing, and it loads lazily on first access.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "supplier")
    private List<Product> products = new ArrayList<>();

    @Column(name = "nip")
    private String nip;

    @Column(name = "contact_person")
    private String contactPerson;

    @Column(name = "contact_email")
    private String contactEmail;

    @Column(name = "phone_number")
    private String phoneNumber;

    @Column(name = "order_email")
    private String orderEmail;

    /**
     * A primitive, so a supplier made with the no-args constructor starts inactive.
     */
    @Column(name = "active", nullable = false)
    private boolean active;

}
