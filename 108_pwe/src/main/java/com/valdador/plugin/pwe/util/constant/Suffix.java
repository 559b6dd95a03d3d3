/*
 * Holds the single "v" version string constant; cannot be instantiated.
 */
package com.valdador.plugin.pwe.util.constant;

public final class Suffix {

    public static final String VERSION_PREFIX = "v";

    private Suffix() {

    }
}
