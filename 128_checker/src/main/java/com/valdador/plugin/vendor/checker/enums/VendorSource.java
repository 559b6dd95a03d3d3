/*
 * Declares three bare constants, ONLINE, DATABASE and CACHE, without fields.
 */
package com.valdador.plugin.vendor.checker.enums;

public enum VendorSource {
	ONLINE, DATABASE, CACHE;
}
