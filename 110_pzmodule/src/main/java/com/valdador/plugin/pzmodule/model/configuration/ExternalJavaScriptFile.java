/*
 * JPA entity for one external script file row. It holds a sequence-generated id and a file name.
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
 * An external script file the page loads.
 */
@Entity
@Table(name = "pm_pzmodule_js_file")
@SequenceGenerator(name = "pzmodule_js_file", sequenceName = "pm_pzmodule_js_file_id")
public class ExternalJavaScriptFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is persisted; the value then comes from the sequence
     * pm_pzmodule_js_file_id.
     */
    @Id
    @GeneratedValue(generator = "pzmodule_js_file")
    private Long id;

    /**
     * Stored as given; no format or length check is made here.
     */
    @Column(name = "file_name")
    private String fileName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
