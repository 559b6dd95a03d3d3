// Stands in for the workflow server's TranslatorScope.
package com.valdador.pwfl.translation;

public enum TranslatorScope {
	SERVER
}
