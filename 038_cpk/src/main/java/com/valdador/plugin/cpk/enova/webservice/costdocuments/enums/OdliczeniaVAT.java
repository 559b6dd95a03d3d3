/*
 * Declares three fixed constants; reordering them changes each constant's ordinal.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.enums;

public enum OdliczeniaVAT {
  Tak, Nie, Warunkowo
}
