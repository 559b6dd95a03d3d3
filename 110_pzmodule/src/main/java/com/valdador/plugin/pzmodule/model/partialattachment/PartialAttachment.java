/*
 * JPA entity that stores an amount for one record key within a configuration and a process, in
 * table pm_pzmodule_partial_att. The key is kept in one of three typed columns (text, integer or
 * floating point). The unique constraint covers configuration, process and all three key columns.
 * The accessors are plain and do no checking, so the column limits below are enforced only by the
 * database when rows are written.
 */
package com.valdador.plugin.pzmodule.model.partialattachment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

/**
 * JPQL queries must refer to this type by the entity name partial_attachment, not by the class
 * name.
 */
@Entity(name = "partial_attachment")
@Table(name = "pm_pzmodule_partial_att", uniqueConstraints = {
        @UniqueConstraint(columnNames = {
                "configuration_id",
                "process_id",
                "string_primary_key_value",
                "int_primary_key_value",
                "float_primary_key_value"
        })
})
@SequenceGenerator(name = "pzmodule_partial_att", sequenceName = "pm_pzmodule_partial_att_id")
public class PartialAttachment implements Serializable {

    // Ids come from the database sequence pm_pzmodule_partial_att_id through the generator
    // declared on the class, so new instances get their id when they are persisted.
    @Id
    @GeneratedValue(generator = "pzmodule_partial_att")
    private Long id;

    @Column(name = "configuration_id", nullable = false, length = 128)
    private String configurationId;

    @Column(name = "process_id", nullable = false)
    private String processId;

    // The column definition caps text key values at 512 characters.
    @Column(name = "string_primary_key_value", length = 512)
    private String stringPrimaryKeyValue;

    @Column(name = "int_primary_key_value")
    private Long intPrimaryKeyValue;

    @Column(name = "float_primary_key_value")
    private Double floatPrimaryKeyValue;

    // Required column, so flushing an instance whose amount is null fails with a not-null
    // violation.
    @Column(nullable = false)
    private Double amount;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConfigurationId() {
        return this.configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getProcessId() {
        return this.processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getStringPrimaryKeyValue() {
        return this.stringPrimaryKeyValue;
    }

    public void setStringPrimaryKeyValue(String stringPrimaryKeyValue) {
        this.stringPrimaryKeyValue = stringPrimaryKeyValue;
    }

    public Long getIntPrimaryKeyValue() {
        return this.intPrimaryKeyValue;
    }

    public void setIntPrimaryKeyValue(Long intPrimaryKeyValue) {
        this.intPrimaryKeyValue = intPrimaryKeyValue;
    }

    public Double getFloatPrimaryKeyValue() {
        return this.floatPrimaryKeyValue;
    }

    public void setFloatPrimaryKeyValue(Double floatPrimaryKeyValue) {
        this.floatPrimaryKeyValue = floatPrimaryKeyValue;
    }

    public Double getAmount() {
        return this.amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    private static final long serialVersionUID = 1L;
}
