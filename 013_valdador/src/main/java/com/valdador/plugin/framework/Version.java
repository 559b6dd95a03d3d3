/*
 * Wraps the OSGi version type so plugin versions parse, compare, hash and print by OSGi rules;
 * instances are immutable and come only from parse or zero.
 */
package com.valdador.plugin.framework;

import org.springframework.util.Assert;

/**
 * Version of a plugin, in the OSGi form {@code major.minor.micro[.qualifier]}.
 */
public final class Version implements Comparable<Version> {

    /**
     * Shared instance of the OSGi empty version, 0.0.0, handed out by zero().
     */
    private static final Version ZERO = new Version(org.osgi.framework.Version.emptyVersion);

    private final org.osgi.framework.Version version;

    private Version(org.osgi.framework.Version version) {
        this.version = version;
    }

    /**
     * @throws IllegalArgumentException if the text is not a valid version
     */
    public static Version parse(String version) {
        Assert.hasText(version, "Version must not be empty");
        // Trimming lets surrounding whitespace pass, and missing parts default to zero, so " 1.2 "
        // parses as 1.2.0; malformed text fails in the OSGi parser.
        return new Version(org.osgi.framework.Version.parseVersion(version.trim()));
    }

    public static Version zero() {
        return ZERO;
    }

    @Override
    public int compareTo(Version other) {
        // Compares major, minor and micro numerically, so 1.10.0 ranks above 1.9.0.
        return version.compareTo(other.version);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && ((Version) o).version.equals(version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }

    @Override
    public String toString() {
        return version.toString();
    }
}
