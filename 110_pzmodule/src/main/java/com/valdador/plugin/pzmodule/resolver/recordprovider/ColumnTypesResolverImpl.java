/*
 * Maps each configured column's data index to the ColumnType named by its column type string,
 * giving an empty map for a null or empty column list.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ColumnTypesResolverImpl implements ColumnTypesResolver {

	@Override
	public Map<String, ColumnType> resolve(List<ColumnDto> columns) {
		Map<String, ColumnType> map = new HashMap<String, ColumnType>();
		if(CollectionUtils.isNotEmpty(columns)) {
			for(ColumnDto column : columns) {
				// Columns sharing a data index overwrite each other, so the last one in the list
				// decides the type.
				map.put(column.getDataIndex(), ColumnType.getByName(column.getColumnType()));
			}			
		}
		return map;
	}

}
