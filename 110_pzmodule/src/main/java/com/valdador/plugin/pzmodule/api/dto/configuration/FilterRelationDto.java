/*
 * Wraps a list of RelatedFilterDto; the getter returns the stored list itself, which stays null
 * until the setter is called.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import java.util.List;

public class FilterRelationDto {
    private List<RelatedFilterDto> relatedFilters;

    public List<RelatedFilterDto> getRelatedFilters() {
        return relatedFilters;
    }

    public void setRelatedFilters(List<RelatedFilterDto> relatedFilters) {
        this.relatedFilters = relatedFilters;
    }
}
