/*
 * Converts a SearchLocation into a SearchLocationDto by copying the attached name, not-attached
 * name and type. It hands the nested primary key to the injected PrimaryKeyDtoBuilder.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.PrimaryKeyDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchLocationDto;
import com.valdador.plugin.pzmodule.model.configuration.SearchLocation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SearchLocationDtoBuilderImpl implements SearchLocationDtoBuilder {

    @Autowired
    private PrimaryKeyDtoBuilder primaryKeyDtoBuilder;

    /**
     * The entity must be non-null, since its getters are called without a check. Whatever
     * PrimaryKeyDtoBuilder returns for the key is set as is.
     */
    @Override
    public SearchLocationDto build(SearchLocation entity) {
        SearchLocationDto dto = new SearchLocationDto();
        dto.setAttachedName(entity.getAttachedName());
        dto.setNotAttachedName(entity.getNotAttachedName());
        dto.setType(entity.getType());
        dto.setPrimaryKey(buildPrimaryKey(entity));
        return dto;
    }

    private PrimaryKeyDto buildPrimaryKey(SearchLocation entity) {
        return primaryKeyDtoBuilder.build(entity.getPrimaryKey());
    }
}
