/*
 * JPA entity stored in pm_rpa_scripts; name and content map to columns with default names.
 */
package com.valdador.plugin.rpa.scripts.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pm_rpa_scripts")
public class Script {

    /**
     * No generator is declared, so the caller must set this primary key before persisting.
     */
    @Id
    @Column(nullable = false, unique = true)
    private String id;

    private String name;

    private String content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
