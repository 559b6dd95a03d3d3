/*
 * Obligation types that GetDefinicjaObowiazkuVATParams uses to select a kind.
 */
package com.valdador.plugin.cpk.enova.webservice.vatdefinitions.enums;

/**
 * Constant names carry Polish letters, so any lookup by name must use them exactly.
 */
public enum TypTytuu142uObowiu105zkuVAT {
    Sprzedaż,
    Zakup,
    SprzedażAkcyza,
    ZakupAkcyza;
}
