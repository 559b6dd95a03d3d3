/*
 * Logic operators whose names are written into SQL between grouped conditions.
 */
package com.valdador.plugin.plusproject.core.search;

public enum LogicOperator {
	OR,
	AND
}
