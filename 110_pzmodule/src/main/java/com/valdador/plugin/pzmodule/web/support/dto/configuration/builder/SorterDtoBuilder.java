/*
 * Declares conversion of Sorter entities to SorterDto objects, one at a time or a whole list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SorterDto;
import com.valdador.plugin.pzmodule.model.configuration.Sorter;

import java.util.List;

public interface SorterDtoBuilder {
    List<SorterDto> build(List<Sorter> entities);

    SorterDto build(Sorter entity);
}
