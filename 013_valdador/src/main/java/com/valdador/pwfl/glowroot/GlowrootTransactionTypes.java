/*
 * String constants that name Glowroot transaction types for plugin-framework and upgrader work.
 */
package com.valdador.pwfl.glowroot;

public class GlowrootTransactionTypes {

    public static final String PLUGIN_FRAMEWORK = "Plugin framework";
    public static final String UPGRADER = "Upgrader";

}
