/*
 * Embeddable value type that describes where a search runs. It holds a type code and two names,
 * one for the attached case and one for the not-attached case, plus an embedded PrimaryKey. All of
 * its columns are stored in the table of the entity that embeds it.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Embedded;

import java.io.Serializable;

@Embeddable
public class SearchLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The column is declared non-null and limited to 32 characters, so a longer value or a null is
     * rejected when the row is written.
     */
    @Column(nullable = false, length = 32)
    private String type;

    @Column(name = "name_att", nullable = false)
    private String attachedName;

    @Column(name = "name_natt", nullable = false)
    private String notAttachedName;

    /**
     * Nested embedding flattens the PrimaryKey columns into the owning table as well.
     */
    @Embedded
    private PrimaryKey primaryKey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttachedName() {
        return attachedName;
    }

    public void setAttachedName(String attachedName) {
        this.attachedName = attachedName;
    }

    public String getNotAttachedName() {
        return notAttachedName;
    }

    public void setNotAttachedName(String notAttachedName) {
        this.notAttachedName = notAttachedName;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }
}
