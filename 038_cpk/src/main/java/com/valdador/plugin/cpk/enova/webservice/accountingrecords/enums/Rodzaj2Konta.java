package com.valdador.plugin.cpk.enova.webservice.accountingrecords.enums;

/**
 * Two constants; Enum.valueOf matches their names exactly, case included, and ordinals run 0 for
 * Syntetyczne and 1 for Analityczne.
 */
public enum Rodzaj2Konta {
	Syntetyczne,
	Analityczne;
}
