/*
 * JPA entity granting the change-data wizard to one user or group. With no table annotation, the
 * table takes the entity name wizards_change_data_perm. The embedded AccessResource is stored in
 * the non-null columns resource_id and resource_type.
 */
package com.valdador.plugin.wizards.changedata.administration;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import lombok.Getter;
import lombok.Setter;

/**
 * Lets a user, or the users of a group, change process data with the wizard.
 */
@Entity(name = "wizards_change_data_perm")
@Getter
@Setter
public class Permission {

    /**
     * Used as both the generator name and the database sequence name.
     */
    private static final String SEQ = "wizards_change_data_perm_id";

    @Id
    @SequenceGenerator(name = SEQ, sequenceName = SEQ)
    @GeneratedValue(generator = SEQ)
    private Long id;

    @Embedded
    @AttributeOverrides({
        // Renames the embeddable's id and type columns to resource_id and resource_type and
        // forbids nulls in both.
        @AttributeOverride(name = "id", column = @Column(name = "resource_id", nullable = false)),
        @AttributeOverride(name = "type", column = @Column(name = "resource_type", nullable = false))
    })
    private AccessResource resource;

}
