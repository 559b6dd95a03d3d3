/*
 * Embeddable value holding the name and type of a search location's key column; it has no table or
 * id of its own, so its two fields are stored as primary_key_name and primary_key_type columns of
 * the entity that embeds it.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;

/**
 * The column that identifies a record of the search location, with its type.
 */
@Embeddable
public class PrimaryKey implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "primary_key_name")
    private String name;

    @Column(name = "primary_key_type")
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
