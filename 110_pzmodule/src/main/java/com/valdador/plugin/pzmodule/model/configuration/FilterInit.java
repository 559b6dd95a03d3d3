/*
 * JPA entity for one filter-start row. It holds a sequence-generated id, a type string and the
 * configured value.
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
 * How a column filter starts.
 */
@Entity
@Table(name = "pm_pzmodule_filter_init")
@SequenceGenerator(name = "pzmodule_filter_init", sequenceName = "pm_pzmodule_filter_init_id")
public class FilterInit implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is persisted; the value then comes from the sequence
     * pm_pzmodule_filter_init_id.
     */
    @Id
    @GeneratedValue(generator = "pzmodule_filter_init")
    private Long id;

    @Column(name = "type")
    private String type;

    /**
     * The field is value but the column is init_value, so queries written against the column must
     * use that name.
     */
    @Column(name = "init_value")
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
