/*
 * JPA entity for a user's sorting by one column, mapped to its own pm_pzmodule_sorter_settings
 * table with a key from its own sequence. Its fields match the configuration Sorter, a column id
 * and a direction as strings, but it shares no table, sequence or supertype with that class.
 */
package com.valdador.plugin.pzmodule.model.settings;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * A user's sorting by one column.
 */
@Entity
@Table(name = "pm_pzmodule_sorter_settings")
@SequenceGenerator(name = "pzmodule_sorter_settings", sequenceName = "pm_pzmodule_sorter_settings_id")
public class SorterSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned on persist from the pm_pzmodule_grouper_settings_id sequence, so it is null on a
     * new instance.
     */
    @Id
    @GeneratedValue(generator = "pzmodule_sorter_settings")
    private Long id;

    @Column(name = "column_id")
    private String columnId;

    @Column(name = "direction")
    private String direction;

    /**
     * Assigned on persist from the pm_pzmodule_sorter_settings_id sequence, so it is null on a new
     * instance.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
