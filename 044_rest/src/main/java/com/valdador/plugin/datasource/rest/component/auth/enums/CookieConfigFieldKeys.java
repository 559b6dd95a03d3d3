/*
 * Keys of the cookie settings, one for each CookieConfig field; toString yields the key text, so
 * HTTP_METHOD prints cookie_http_method.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum CookieConfigFieldKeys {
    HEADER("cookie_header"),
    HTTP_METHOD("cookie_http_method"),
    URL("cookie_url"),
    CONTENT_TYPE("cookie_content_type"),
    PARAMETERS("cookie_parameters");

    final String value;

    CookieConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
