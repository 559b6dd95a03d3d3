package com.valdador.plugin.wizards.changeuser.administration;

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
 * Lets a user, or the users of a group, change the users of activities with the wizard: for the
 * processes of one definition, or for every process when processDefId is null.
 */
@Entity(name = "wizards_change_user_perm")
@Getter
@Setter
public class Permission {

    private static final String SEQ = "wizards_change_user_perm_id";

    @Id
    @SequenceGenerator(name = SEQ, sequenceName = SEQ)
    @GeneratedValue(generator = SEQ)
    private Long id;

    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "id", column = @Column(name = "resource_id", nullable = false)),
        @AttributeOverride(name = "type", column = @Column(name = "resource_type", nullable = false))
    })
    private AccessResource resource;

    @Column
    private String processDefId;

}
