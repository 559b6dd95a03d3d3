/*
 * Value pairing a column data index with a variable id.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import lombok.Data;

@Data
public class BindedColumn {

	/**
	 * True when the source parameter's type is DT.
	 */
	private final boolean inDt;
	private final String columnDataIndex;
	private final String variableId;
}
