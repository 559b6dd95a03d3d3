/*
 * Holds a shared separator constant; instances cannot be created.
 */
package com.valdador.plugin.datasource.jdbc;

public final class Constants {

    public static final String ID_SEPARATOR = "&";

    private Constants() {}

}
