/*
 * Represents one package clause of an OSGi package header as a name plus its bnd attributes, and
 * converts between header text and these objects. parse splits a header string into definitions,
 * asClause renders one definition back to clause text, and getPackagesDefinition joins many
 * clauses into a single header value. Equality uses both the name and the attributes, while
 * hashing uses the name alone.
 */
package com.valdador.plugin.framework.osgi.export;

import aQute.bnd.header.Attrs;
import aQute.bnd.header.OSGiHeader;
import aQute.bnd.osgi.Analyzer;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NonNull;
import lombok.SneakyThrows;

import org.springframework.util.Assert;

@Getter
final class PackageDefinition {

    private final String name;
    private final Attrs attributes;

    PackageDefinition(@NonNull String name, @NonNull Attrs attributes) {
        // bnd marks repeated keys in a parsed header with a trailing duplicate marker, so
        // stripping it lets such repeats compare by their real package name.
        this.name = Analyzer.removeDuplicateMarker(name);
        this.attributes = attributes;
    }

    @SneakyThrows
    String asClause() {
        StringBuilder clause = new StringBuilder();
        clause.append(name);
        // Appends each attribute after the name in header syntax; printClause declares a checked
        // IOException, which @SneakyThrows rethrows unchecked.
        Analyzer.printClause(attributes, clause);
        return clause.toString();
    }

    @Override
    public String toString() {
        return asClause();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PackageDefinition) {
            PackageDefinition other = (PackageDefinition) obj;
            return name.equals(other.name) && attributes.isEqual(other.attributes);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing only the name stays consistent with equals, because equal definitions always
        // share a name.
        return name.hashCode();
    }

    public static List<PackageDefinition> parse(String packageDefinition) {
        Assert.hasText(packageDefinition,
                "[Assertion failed] - this String argument must have text; it must not be null, empty, or blank");
        // Each header entry becomes one definition built from its key and its attribute set,
        // keeping header order.
        return OSGiHeader
                .parseHeader(packageDefinition)
                .stream()
                .mapToObj(PackageDefinition::new)
                .collect(Collectors.toList());
    }

    public static String getPackagesDefinition(Collection<PackageDefinition> packages) {
        Assert.notNull(packages, "Packages must not be null");
        StringBuilder result = new StringBuilder();
        int appended = 0;
        for (PackageDefinition definition: packages) {
            result.append(definition.asClause());
            // Adds a comma after every clause except the last, so clauses "a;version=1" and "b"
            // give "a;version=1,b", and an empty collection gives an empty string.
            if (++appended < packages.size()) {
                result.append(',');
            }
        }
        return result.toString();
    }
}
