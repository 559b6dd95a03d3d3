/*
 * Persistent entity, stored under the entity name wzd_att_dc_perm, that links an access resource
 * to a process definition id.
 */
package com.valdador.plugin.wizards.attachdocuments.administration;

import com.valdador.plugin.wizards.util.Injectable;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Injectable
@Entity(name = "wzd_att_dc_perm")
@Table
public class Permission {

    private static final String SEQ = "wzd_att_dc_perm_id_seq";

    /**
     * Ids come from the database sequence wzd_att_dc_perm_id_seq, declared under the same
     * generator name.
     */
    @Id
    @GeneratedValue(generator = SEQ)
    @SequenceGenerator(name = SEQ, sequenceName = SEQ)
    private Long id;

    /**
     * The embedded resource's id and type are stored in the non-null columns resource_id and
     * resource_type, so a row cannot be saved without both.
     */
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "id", column = @Column(name = "resource_id", nullable = false)),
        @AttributeOverride(name = "type", column = @Column(name = "resource_type", nullable = false))
    })
    private AccessResource resource;

    private String processDefId;

    public Long getId() {
        return id;
    }

    public AccessResource getResource() {
        return resource;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setResource(final AccessResource resource) {
        this.resource = resource;
    }

    public void setProcessDefId(final String processDefId) {
        this.processDefId = processDefId;
    }

}
