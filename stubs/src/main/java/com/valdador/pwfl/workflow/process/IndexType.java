// Stands in for the workflow server's process index (variable) types.
package com.valdador.pwfl.workflow.process;

public enum IndexType {
	STRING, INTEGER, DOUBLE, DATE, BOOLEAN
}
