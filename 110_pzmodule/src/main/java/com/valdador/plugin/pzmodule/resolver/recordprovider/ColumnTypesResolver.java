/*
 * Declares the lookup that turns configured columns into a map from each column's data index to
 * its ColumnType.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;

import java.util.List;
import java.util.Map;

public interface ColumnTypesResolver {

	Map<String, ColumnType> resolve(List<ColumnDto> columns);
	
	
}
