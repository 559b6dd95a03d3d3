/*
 * Holds the base URLs of the test and production e-delivery API; each is read once from a JVM
 * system property and falls back to a built-in default.
 */
package com.valdador.plugin.plusedoreczeniaasseco;

public class EdorApiUrl {

    public static final String PATH_TEST = System.getProperty("edoreczenia.asseco.url.test", "https://edoreczenia.int.certum.pl/api/erds");
    public static final String PATH_PROD = System.getProperty("edoreczenia.asseco.url.prod", "https://edoreczenia.certum.pl/api/erds");

    private EdorApiUrl() {
    }
}
