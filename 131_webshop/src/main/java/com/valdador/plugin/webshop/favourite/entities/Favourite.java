/*
 * JPA entity that maps one row of plus_webshop_favourite to a username and the set of product ids
 * marked for it, with the ids kept in a separate collection table.
 */
package com.valdador.plugin.webshop.favourite.entities;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "plus_webshop_favourite")
public class Favourite implements Serializable {
    /**
     * Filled by the database identity column on insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false, unique = true, updatable = false)
    private Long id;
    /**
     * Loaded eagerly with the owning row; as a Set it holds each product id at most once, and the
     * no-argument constructor starts it as an empty HashSet.
     */
    @ElementCollection(targetClass = String.class, fetch = FetchType.EAGER)
    @CollectionTable(name = "plus_webshop_favourite_products")
    private Set<String> products = new HashSet<>();
    /**
     * Required column, but nothing in this mapping makes it unique, so one username could own
     * several rows.
     */
    @Column(name = "username", nullable = false)
    private String username;
}
