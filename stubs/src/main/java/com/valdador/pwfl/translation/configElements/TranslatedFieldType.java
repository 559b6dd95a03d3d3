// Stands in for the workflow server's TranslatedFieldType: which field of a configuration element a translation is for.
package com.valdador.pwfl.translation.configElements;

public enum TranslatedFieldType {
	NAME
}
