/*
 * Maps a column's type name to the ColumnType enum and returns that enum's Hibernate type, so the
 * mapping itself lives in ColumnType; no state is kept.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.enumeration.ColumnType;

import org.hibernate.type.AbstractStandardBasicType;
import org.springframework.stereotype.Component;

@Component
public class QueryScalarResolverImpl implements QueryScalarResolver {

	@Override
	public AbstractStandardBasicType<?> resolve(ColumnDto column) {

		ColumnType columnType = ColumnType.getByName(column.getColumnType());
		return columnType.getScalar();
	}

}
