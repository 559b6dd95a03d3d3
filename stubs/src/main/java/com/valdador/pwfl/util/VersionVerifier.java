// Stand-in for the workflow server's version check: dotted numeric versions compared part by part.
package com.valdador.pwfl.util;

public final class VersionVerifier {

    private VersionVerifier() {
    }

    /**
     * Whether the actual version is the required one or a higher one; a missing part counts as 0
     * and a qualifier after '-' is ignored, so 4.2 is sufficient for 4.2.0.
     */
    public static boolean isVersionSufficient(String requiredVersion, String actualVersion) {
        String[] required = numbers(requiredVersion);
        String[] actual = numbers(actualVersion);
        for (int i = 0; i < Math.max(required.length, actual.length); i++) {
            int r = i < required.length ? Integer.parseInt(required[i]) : 0;
            int a = i < actual.length ? Integer.parseInt(actual[i]) : 0;
            if (a != r) {
                return a > r;
            }
        }
        return true;
    }

    private static String[] numbers(String version) {
        return version.trim().split("-")[0].split("\\.");
    }
}
