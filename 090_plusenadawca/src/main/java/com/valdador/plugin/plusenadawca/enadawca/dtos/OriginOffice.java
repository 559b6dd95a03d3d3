/*
 * Mutable bean for an origin office's id, name and description; the implicit no-arg constructor
 * leaves each field null until its setter runs.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

public class OriginOffice {

    private Integer id;
    private String name;
    private String description;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
