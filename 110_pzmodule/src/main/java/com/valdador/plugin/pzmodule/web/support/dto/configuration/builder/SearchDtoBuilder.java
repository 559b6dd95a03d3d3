/*
 * Declares conversion of one Search configuration entity into a SearchDto, implemented by
 * SearchDtoBuilderImpl.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SearchDto;
import com.valdador.plugin.pzmodule.model.configuration.Search;

public interface SearchDtoBuilder {
    SearchDto build(Search entity);
}
