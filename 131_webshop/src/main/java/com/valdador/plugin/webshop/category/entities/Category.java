/*
 * JPA entity for a webshop category in plus_webshop_category. Categories form a tree by string
 * key: categoryParentId holds another category's categoryId, not its numeric id. Product owns the
 * relation through its category field, and the products list here is only the inverse side, loaded
 * lazily.
 */
package com.valdador.plugin.webshop.category.entities;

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

/**
 * Lombok's all-args constructor takes the fields in declaration order, with id first and products
 * last.
 */
@Getter
@Setter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "plus_webshop_category")
public class Category implements Serializable {

    /**
     * Assigned by the database on insert; null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false, unique = true, updatable = false)
    private Long id;

    /**
     * The business key products join on.
     */
    @Column(name = "category_id", nullable = false, unique = true)
    private String categoryId;

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Holds a parent's categoryId string; no foreign key is declared, so a dangling value is not
     * rejected by this mapping.
     */
    @Column(name = "category_parent_id")
    private String categoryParentId;

    /**
     * Names of the product features the category shows, separated by commas.
     */
    @Column(name = "category_fields", length = 4000)
    private String categoryFields;

    @Column(name = "department")
    private String department;

    @Column(name = "supervisor")
    private String supervisor;

    @Column(name = "description", length = 4000)
    private String description;

    /**
     * Adding to this list alone saves nothing, because the join column lives on Product. The list
     * starts empty, so a new category can be iterated before it is persisted.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "category")
    private List<Product> products = new ArrayList<>();

}
