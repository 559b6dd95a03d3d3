/*
 * The types a payment method can have.
 */
package com.valdador.plugin.cpk.enova.webservice.paymentmethods.enums;

/**
 * Constant names include Polish letters, so valueOf needs the exact spelling, e.g. "Gotówka", or
 * it throws IllegalArgumentException.
 */
public enum TypySposobowZaplaty {
    Gotówka,
    Przelew,
    KartaPłatnicza,
    Bezgotówkowy;
}
