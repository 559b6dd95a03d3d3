/*
 * Holds the primary key variable id and the bound columns.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import java.util.List;

import lombok.Data;

@Data
public class Binding {

	private String primaryKeyVariableId;
	private List<BindedColumn> bindedColumns;
}
