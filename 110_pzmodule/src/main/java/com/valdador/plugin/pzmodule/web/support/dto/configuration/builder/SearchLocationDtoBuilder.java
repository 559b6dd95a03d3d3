/*
 * Declares conversion of a SearchLocation entity into a SearchLocationDto; SearchDtoBuilderImpl
 * calls it for a search's location.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SearchLocationDto;
import com.valdador.plugin.pzmodule.model.configuration.SearchLocation;

public interface SearchLocationDtoBuilder {
    SearchLocationDto build(SearchLocation entity);
}
