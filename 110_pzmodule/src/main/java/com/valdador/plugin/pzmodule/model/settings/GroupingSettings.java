/*
 * Embeddable holder for the grouper settings list of a Settings row. Entries link back through the
 * settings_id column on the grouper table, and every persistence operation on the owning row
 * cascades to them.
 */
package com.valdador.plugin.pzmodule.model.settings;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Embeddable;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;

import java.io.Serializable;
import java.util.List;

@Embeddable
public class GroupingSettings implements Serializable {

    @OneToMany(cascade = {CascadeType.ALL})
    @JoinColumn(name = "settings_id")
    private List<GrouperSettings> groupersSettings;

    public List<GrouperSettings> getGroupersSettings() {
        return this.groupersSettings;
    }

    public void setGroupersSettings(List<GrouperSettings> groupersSettings) {
        this.groupersSettings = groupersSettings;
    }

    private static final long serialVersionUID = 1L;
}
