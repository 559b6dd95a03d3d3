/*
 * Maps one row of table plus_webshop_product to a JPA entity, with lazy many-to-one links to
 * Category and Supplier and a status stored by enum name. Lombok generates the accessors, a
 * no-argument constructor for the persistence provider, and an all-arguments constructor whose
 * parameter names are published through @ConstructorProperties.
 */
package com.valdador.plugin.webshop.product.entities;

import com.valdador.plugin.webshop.category.entities.Category;
import com.valdador.plugin.webshop.supplier.entities.Supplier;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "plus_webshop_product")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({
        "id", "productId", "name", "unitSize", "unitName", "description",
        "shortDescription", "category", "supplier", "status", "originCountry",
        "relatedCompany", "internationalNumber", "referenceNumber", "ean",
        "contractorProductId", "polishProductName", "nettoPurchasePrice",
        "currency", "registrationDate", "blockageDate", "blockageReason",
        "vatRate", "sapNumber", "cnCustom", "height", "width", "depth",
        "weight", "netHeight", "netWidth", "netDepth", "netWeight", "color",
        "restrictedGroups", "sapDescription", "numerS3"
})))
public class Product implements Serializable {

    // The database identity column assigns this on insert, so it is null before persist and is
    // never changed by updates.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(nullable = false, unique = true, updatable = false, name = "id")
    private Long id;

    // This business identifier is separate from id, and the unique constraint makes a second
    // product with the same productId fail on insert.
    @Column(nullable = false, name = "product_id", unique = true)
    private String productId;

    @Column(name = "name")
    private String name;

    @Column(nullable = false, name = "unit_size")
    private Long unitSize;

    @Column(name = "unit_name")
    private String unitName;

    // Length 4000 only sizes the column when the schema is generated; this entity does not shorten
    // longer text.
    @Column(length = 4000, name = "description")
    private String description;

    @Column(length = 4000, name = "short_description")
    private String shortDescription;

    // The category loads on first access, which needs an open persistence context; the join
    // matches category_id against Category's category_id column, and a null category fails the
    // insert.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "category_id", nullable = false, referencedColumnName = "category_id")
    private Category category;

    // The join matches supplier_sap_no on both sides; like category, it is lazy and must be set
    // before insert.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "supplier_sap_no", nullable = false, referencedColumnName = "supplier_sap_no")
    private Supplier supplier;

    // The value is stored as the constant's name, such as AVAILABLE, so reordering ProductStatus
    // is harmless but renaming a constant breaks existing rows.
    @Column(nullable = false, name = "status")
    @Enumerated(EnumType.STRING)
    private ProductStatus status;

    @Column(name = "origin_country")
    private String originCountry;

    @Column(name = "related_company")
    private Boolean relatedCompany;

    @Column(name = "international_number")
    private String internationalNumber;

    @Column(name = "reference_number")
    private String referenceNumber;

    @Column(name = "ean")
    private String ean;

    @Column(name = "contractor_product_id")
    private String contractorProductId;

    @Column(nullable = false, name = "polish_product_name")
    private String polishProductName;

    @Column(nullable = false, name = "netto_purchase_price")
    private Double nettoPurchasePrice;

    @Column(nullable = false, name = "currency")
    private String currency;

    // Dates are plain strings; this entity enforces and parses no format.
    @Column(name = "registration_date")
    private String registrationDate;

    @Column(name = "blockage_date")
    private String blockageDate;

    @Column(name = "blockage_reason")
    private String blockageReason;

    @Column(name = "vat_rate")
    private Long vatRate;

    @Column(name = "sap_number")
    private String sapNumber;

    @Column(name = "cn_custom")
    private String cnCustom;

    // Dimensions and weights are free strings, so their units and number format are whatever the
    // writer supplied.
    @Column(name = "height")
    private String height;

    @Column(name = "width")
    private String width;

    @Column(name = "depth")
    private String depth;

    @Column(name = "weight")
    private String weight;

    @Column(name = "net_height")
    private String netHeight;

    @Column(name = "net_width")
    private String netWidth;

    @Column(name = "net_depth")
    private String netDepth;

    @Column(name = "net_weight")
    private String netWeight;

    @Column(name = "color")
    private String color;

    @Column(name = "restricted_groups")
    private String restrictedGroups;

    @Column(name = "sap_description")
    private String sapDescription;

    @Column(name = "numer_s3", unique = true)
    private String numerS3;
}
