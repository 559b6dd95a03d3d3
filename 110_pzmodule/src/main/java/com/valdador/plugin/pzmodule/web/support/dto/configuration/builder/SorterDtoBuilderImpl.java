/*
 * Turns Sorter entities into SorterDto objects, with the list overload delegating each element to
 * the single-entity overload.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SorterDto;
import com.valdador.plugin.pzmodule.model.configuration.Sorter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class SorterDtoBuilderImpl implements SorterDtoBuilder {

    /**
     * A null or empty list gives a new empty list, never null, and order is preserved.
     */
    @Override
    public List<SorterDto> build(List<Sorter> entities) {
        List<SorterDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(entities)) {
            for (Sorter entity : entities) {
                dtos.add(build(entity));
            }
        }
        return dtos;
    }

    @Override
    public SorterDto build(Sorter entity) {
        SorterDto dto = new SorterDto();
        // The entity's column id becomes the DTO's property, so a sorter on column "name" yields
        // property "name". The entity itself must be non-null.
        dto.setProperty(entity.getColumnId());
        dto.setDirection(entity.getDirection());
        return dto;
    }
}
