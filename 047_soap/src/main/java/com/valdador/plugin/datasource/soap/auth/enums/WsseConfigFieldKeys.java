/*
 * Keys under which WSSE username and password are stored; toString returns the key text, such as
 * "wsse_username".
 */
package com.valdador.plugin.datasource.soap.auth.enums;

public enum WsseConfigFieldKeys {

    USERNAME("wsse_username"),
    PASSWORD("wsse_password");

    final String value;

    WsseConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
