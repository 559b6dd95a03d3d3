// Stands in for the workflow server's FilterOperator: how a filter compares a property with its value.
package com.valdador.pwfl.search;

public enum FilterOperator {
	EQ, NOTEQ, LIKE, GT, GE, LT, LE, ISNULL, NOTNULL, IN, NOTIN, BETWEEN
}
