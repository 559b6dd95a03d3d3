/*
 * Holds one public string constant written as an angle-bracketed placeholder token.
 */
package com.valdador.plugin.rpa;

public class Constants {
    public static final String BUFFER_USERNAME_PLACEHOLDER = "<BUFFER_USERNAME>";
}
