/*
 * Identifier kinds a check parameter can carry; only NIP and REGON are dispatched.
 */
package com.valdador.plugin.vendor.checker.enums;

public enum TypeParam {
    NIP,
    REGON,
    BANK_ACCOUNT;
}
