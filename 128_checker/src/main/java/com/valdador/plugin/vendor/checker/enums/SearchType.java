/*
 * Declares four bare search kinds with no fields or methods.
 */
package com.valdador.plugin.vendor.checker.enums;

public enum SearchType {
	NIP,NRB, NIPS, NRBS;
}
