// Stands in for the workflow server's LogicOperator.
package com.valdador.pwfl.search;

public enum LogicOperator {
	AND, OR
}
