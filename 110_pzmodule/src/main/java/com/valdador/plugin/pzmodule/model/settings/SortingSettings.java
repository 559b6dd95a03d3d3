/*
 * Embeddable holder for the sorter settings list of a Settings row. Entries link back through the
 * settings_id column on the sorter table, and every persistence operation on the owning row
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
public class SortingSettings implements Serializable {

    @OneToMany(cascade = {CascadeType.ALL})
    @JoinColumn(name = "settings_id")
    private List<SorterSettings> sortersSettings;

    public List<SorterSettings> getSortersSettings() {
        return this.sortersSettings;
    }

    public void setSortersSettings(List<SorterSettings> sortersSettings) {
        this.sortersSettings = sortersSettings;
    }

    private static final long serialVersionUID = 1L;
}
