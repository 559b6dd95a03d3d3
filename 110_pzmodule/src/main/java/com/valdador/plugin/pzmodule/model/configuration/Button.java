/*
 * JPA entity for one toolbar button row. It holds an id taken from a named sequence, plus a name,
 * an action and a location, all stored as plain text.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * A toolbar button of a panel.
 */
@Entity
@Table(name = "pm_pzmodule_button")
@SequenceGenerator(name = "pzmodule_button", sequenceName = "pm_pzmodule_button_id")
public class Button implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after recompiles that leave the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is persisted; the generator then draws the value from the sequence
     * pm_pzmodule_button_id.
     */
    @Id
    @GeneratedValue(generator = "pzmodule_button")
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "action")
    private String action;

    /**
     * Free text; nothing here limits it to the names that ButtonLocation.getByName knows, and that
     * method returns UNKNOWN for any other name.
     */
    @Column(name = "location")
    private String location;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
