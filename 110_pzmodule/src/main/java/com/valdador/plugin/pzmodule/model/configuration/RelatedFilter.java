/*
 * JPA entity holding one filter id inside a filter relation, keyed from the
 * pm_pzmodule_related_filter_id sequence; the marshaller writes each one as a related-filter
 * element wrapping a single filter-id child.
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
 * A filter id that belongs to a filter relation.
 */
@Entity
@Table(name = "pm_pzmodule_related_filter")
@SequenceGenerator(name = "pzmodule_related_filter", sequenceName = "pm_pzmodule_related_filter_id")
public class RelatedFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "pzmodule_related_filter")
    private Long id;

    /**
     * A null value is still written, as an empty filter-id element, because the marshaller's child
     * helper always appends the element and only skips its text.
     */
    @Column(name = "filter_id")
    private String filterId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }
}
