/*
 * JPA entity for a named settings record of one owner within a configuration, stored in
 * pm_pzmodule_settings. The grouping and sorting options are embedded holders. Their child lists
 * are joined back to this row by settings_id and cascade with it, so saving or deleting a Settings
 * also saves or deletes its groupers and sorters.
 */
package com.valdador.plugin.pzmodule.model.settings;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

@Entity
@Table(name = "pm_pzmodule_settings", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"owner_id", "configuration_id", "name"})
})
@SequenceGenerator(name = "pzmodule_settings", sequenceName = "pm_pzmodule_settings_id")
public class Settings implements Serializable {

    // Ids come from the sequence pm_pzmodule_settings_id through the generator declared on the
    // class.
    @Id
    @GeneratedValue(generator = "pzmodule_settings")
    private Long id;

    // The attached, isDefault and shared flags are nullable Boolean columns, so readers must treat
    // null apart from false, because unboxing a null one throws NullPointerException.
    @Column(name = "attached")
    private Boolean attached;

    @Column(name = "owner_id", nullable = false)
    private String ownerId;

    @Column(name = "configuration_id", nullable = false, length = 128)
    private String configurationId;

    // Name is part of the unique key together with owner_id and configuration_id, so a second
    // record with the same name for the same owner and configuration fails on insert.
    @Column(nullable = false)
    private String name;

    @Column(name = "is_default")
    private Boolean isDefault;

    @Column(name = "shared")
    private Boolean shared;

    // The embedded holders add no columns to this table; their lists are stored in the grouper and
    // sorter tables, keyed by settings_id.
    @Embedded
    private GroupingSettings groupingSettings;

    @Embedded
    private SortingSettings sortingSettings;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getAttached() {
        return this.attached;
    }

    public void setAttached(Boolean attached) {
        this.attached = attached;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getConfigurationId() {
        return this.configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The getter keeps the field's prefix, so bean-based tools see a property named isDefault
    // rather than default.
    public Boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public GroupingSettings getGroupingSettings() {
        return this.groupingSettings;
    }

    public void setGroupingSettings(GroupingSettings groupingSettings) {
        this.groupingSettings = groupingSettings;
    }

    public SortingSettings getSortingSettings() {
        return this.sortingSettings;
    }

    public void setSortingSettings(SortingSettings sortingSettings) {
        this.sortingSettings = sortingSettings;
    }

    private static final long serialVersionUID = 1L;
}
