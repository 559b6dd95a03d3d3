/*
 * Rewrites compiled classes and OSGi package names from javax to jakarta with the Tomcat migration
 * tool's TOMCAT profile. Both the jar rewriter and the weaving hook call it.
 */
package com.valdador.plugin.framework.core.jakarta;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Optional;

import lombok.NonNull;
import lombok.SneakyThrows;
import lombok.val;

import org.apache.tomcat.jakartaee.ClassConverter;
import org.apache.tomcat.jakartaee.EESpecProfile;
import org.apache.tomcat.jakartaee.EESpecProfiles;

final class Converter {

    private static final EESpecProfile PROFILE = EESpecProfiles.TOMCAT;
    private static final ClassConverter classConverter = new ClassConverter(PROFILE);

    /**
     * Returns the converted class bytes, or the very same array when nothing had to be converted.
     */
    @SneakyThrows
    static byte[] rewriteClass(byte[] classBytes, @NonNull String context) {
        val out = new ByteArrayOutputStream();

        val converted = classConverter.convert(context, new ByteArrayInputStream(classBytes), out, PROFILE);
        // Returning the input array itself when convert reports no change lets callers detect a
        // rewrite by reference comparison.
        return converted
                ? out.toByteArray()
                : classBytes;
    }

    static Optional<String> rewritePackageName(String packageName) {
        val converted = PROFILE.convert(packageName);

        // An unchanged name gives empty, which tells the manifest rewriter to keep that package
        // and its attributes as they were.
        if (converted.equals(packageName)) {
            return Optional.empty();
        }

        return Optional.of(converted);
    }

    private Converter() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
