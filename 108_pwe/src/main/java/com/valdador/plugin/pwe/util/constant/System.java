/*
 * Because it is named System, code in this package that means java.lang.System must qualify it.
 */
package com.valdador.plugin.pwe.util.constant;

public final class System {

    public static final String SYSTEM_TYPE_PROPERTY_NAME = "SystemType";

    private System() {

    }
}
