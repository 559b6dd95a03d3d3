// Stand-in for the workflow server's version: the version this build of the stand-in host reports.
package com.valdador.pwfl;

public final class SystemVersion {

    /**
     * The version of the server the parts in this tree were written for; a setting can override it.
     */
    private static final String VERSION = System.getProperty("pwfl.systemVersion", "4.2.0");

    private SystemVersion() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getVersionIdentifier() {
        return VERSION;
    }
}
