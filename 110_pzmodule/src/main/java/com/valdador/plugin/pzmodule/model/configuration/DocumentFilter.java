/*
 * JPA entity for one document-filter row. It holds a sequence-generated id, a type string and a
 * value string.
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
 * A rule choosing which of the process documents are shown.
 */
@Entity
@Table(name = "pm_pzmodule_document_filter")
@SequenceGenerator(name = "pzmodule_document_filter", sequenceName = "pm_pzmodule_document_filter_id")
public class DocumentFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is persisted; the value then comes from the sequence
     * pm_pzmodule_document_filter_id.
     */
    @Id
    @GeneratedValue(generator = "pzmodule_document_filter")
    private Long id;

    @Column(name = "type")
    private String type;

    /**
     * The column is filter_value, not value, so any rename of the column must change this mapping
     * to match.
     */
    @Column(name = "filter_value")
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
