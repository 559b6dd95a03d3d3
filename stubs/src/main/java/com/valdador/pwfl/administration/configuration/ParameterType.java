// Stands in for the workflow server's system ParameterType.
package com.valdador.pwfl.administration.configuration;

public enum ParameterType {
	TEXT, PASSWORD, BOOLEAN, COMBOBOX
}
