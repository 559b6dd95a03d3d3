/*
 * Contract for turning configuration Column entities into ColumnDto objects, singly or as a list,
 * for attached or not-attached use with a given decimal separator.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.model.configuration.Column;

import java.util.List;

public interface ColumnDtoBuilder {
	List<ColumnDto> build(List<Column> entities, boolean attached, String decimalSeparator);
	ColumnDto build(Column entity, boolean attached, String decimalSeparator);
}
