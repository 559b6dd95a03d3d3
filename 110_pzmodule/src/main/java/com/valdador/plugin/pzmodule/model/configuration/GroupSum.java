/*
 * JPA entity naming one column to be summed per group. It holds a sequence-generated id and the
 * column id.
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
 * A column summed within each group.
 */
@Entity
@Table(name = "pm_pzmodule_group_sum")
@SequenceGenerator(name = "pzmodule_group_sum", sequenceName = "pm_pzmodule_group_sum_id")
public class GroupSum implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is persisted; the value then comes from the sequence
     * pm_pzmodule_group_sum_id.
     */
    @Id
    @GeneratedValue(generator = "pzmodule_group_sum")
    private Long id;

    /**
     * Kept as text; nothing here checks that the named column exists.
     */
    @Column(name = "column_id")
    private String columnId;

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
}
