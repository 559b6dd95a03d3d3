/*
 * Contract for converting a FiltersInit entity, which groups eq, gt and lt initial filters, into
 * its DTO.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.FiltersInitDto;
import com.valdador.plugin.pzmodule.model.configuration.FiltersInit;

public interface FiltersInitDtoBuilder {

	FiltersInitDto build(FiltersInit entity);
}
