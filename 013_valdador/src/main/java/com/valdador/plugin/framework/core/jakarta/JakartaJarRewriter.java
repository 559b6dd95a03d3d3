/*
 * Copies a jar while migrating it to jakarta. Every entry ending in .class goes through the class
 * converter, the manifest is rebuilt with converted Import-Package and Export-Package headers, and
 * all other entries are copied byte for byte. The public entry points funnel into the stream
 * overload, which hands each entry to a JarTransformer with a per-entry decision. The in-place
 * variant writes to a temporary file first and only then moves it over the source.
 */
package com.valdador.plugin.framework.core.jakarta;

import static com.valdador.plugin.framework.core.jakarta.Converter.rewriteClass;
import static com.valdador.plugin.framework.core.jakarta.Converter.rewritePackageName;
import static java.nio.file.Files.deleteIfExists;
import static java.nio.file.StandardCopyOption.ATOMIC_MOVE;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static java.nio.file.StandardOpenOption.CREATE;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.TRUNCATE_EXISTING;
import static java.nio.file.StandardOpenOption.WRITE;

import aQute.bnd.header.Attrs;
import aQute.bnd.header.Parameters;

import com.valdador.plugin.framework.core.jakarta.JarTransformer.EntryTransformation;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Constants;

@Slf4j
public class JakartaJarRewriter {

    private final ManifestRewriter manifestRewriter = new ManifestRewriter();

    @SneakyThrows
    public void rewriteJarInPlace(Path path) {
        // The original file name becomes the temp suffix, e.g. plugin.jar gives jakarta-migrated,
        // then random characters, then plugin.jar, in the default temp directory.
        val temp = Files.createTempFile("jakarta-migrated", path.getFileName().toString());

        try {
            rewriteJar(path, temp);

            try {
                // The source is replaced only after a complete rewrite, so a failure inside
                // rewriteJar leaves the original jar as it was.
                Files.move(temp, path, REPLACE_EXISTING, ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // e.g. temp directory on a different file system
                Files.move(temp, path, REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temp file no longer exists, so this only removes it when
            // rewriting or moving failed.
            deleteIfExists(temp);
        }
    }

    @SneakyThrows
    public void rewriteJar(Path jarPath, Path targetPath) {
        try (
                val input = new JarInputStream(Files.newInputStream(jarPath, READ));
                val output = new JarOutputStream(Files.newOutputStream(targetPath, WRITE, CREATE, TRUNCATE_EXISTING))
        ) {
            // JarInputStream reads a leading manifest while opening and does not return it as an
            // entry, so it is taken from the stream here and passed on.
            rewriteJar(input, output, input.getManifest());
        }
    }

    public void rewriteJar(JarInputStream inputStream, JarOutputStream outputStream, Manifest manifest) {
        val transformer = new JarTransformer(inputStream, outputStream);

        // the rewritten manifest is written up front, so the original entry is dropped
        transformer.putManifest(manifestRewriter.rewrite(manifest));
        transformer.transform(jarEntry -> {
            if (isManifestEntry(jarEntry)) {
                // Dropping any manifest entry that still shows up keeps the output to the single
                // rewritten manifest.
                return EntryTransformation.skip();
            } else if (isClassEntry(jarEntry)) {
                return convertClass(jarEntry);
            } else {
                return EntryTransformation.copy();
            }
        });
    }

    /**
     * Reads the whole entry into memory, converts it and writes the result; the entry name
     * prefixed with jar: is the context handed to the converter.
     */
    private static EntryTransformation convertClass(JarEntry entry) {
        return (entryInputStream, entryOutputStream) -> {
            val bytes = entryInputStream.readAllBytes();
            val converted = rewriteClass(bytes, "jar:" + entry.getName());

            // Reference inequality is the change signal, because rewriteClass returns the same
            // array when nothing was converted.
            if (bytes != converted) {
                log.trace("Class entry converted {} {} => {} [bytes]", entry, bytes.length, converted.length);
            }

            entryOutputStream.write(converted);
        };
    }

    private static boolean isClassEntry(JarEntry jarEntry) {
        // The match ignores case, so Foo.CLASS is converted as well.
        return StringUtils.endsWithIgnoreCase(jarEntry.getName(), ".class");
    }

    private static boolean isManifestEntry(JarEntry jarEntry) {
        return jarEntry.getName().equals("META-INF/MANIFEST.MF");
    }

    /**
     * Builds a copy of the manifest whose package headers name the converted packages.
     */
    private static class ManifestRewriter {

        Manifest rewrite(Manifest manifest) {
            // Copying leaves the caller's manifest unchanged.
            val rewritten = new Manifest(manifest);
            rewriteHeader(rewritten, Constants.IMPORT_PACKAGE);
            rewriteHeader(rewritten, Constants.EXPORT_PACKAGE);
            return rewritten;
        }

        private void rewriteHeader(Manifest manifest, String attribute) {
            // An absent header stays absent rather than being written as an empty value.
            val value = manifest.getMainAttributes().getValue(attribute);
            if (value == null) {
                return;
            }

            val converted = new Parameters();
            // Parameters parses the clause list into package names with their attributes. For
            // example, javax.servlet;version="[4,5)" becomes jakarta.servlet with the version
            // attribute removed, while an unconverted package keeps its attributes.
            new Parameters(value)
                    .forEach((originalPackageName, attrs) ->
                            rewritePackageName(originalPackageName)
                                    .ifPresentOrElse(
                                            convertedPackageName -> {
                                                log.trace("Converted {} header: '{}' => '{}'", attribute, originalPackageName, convertedPackageName);
                                                converted.put(convertedPackageName, stripVersion(attrs));
                                            }, () ->
                                                    converted.put(originalPackageName, attrs)));

            // The header is replaced with the re-serialised clause list even when no package
            // changed.
            manifest.getMainAttributes().putValue(attribute, converted.toString());
        }

        private static Attrs stripVersion(Attrs attribute) {
            // Works on a copy so the parsed header's attributes are not modified; only the version
            // attribute is removed.
            val result = new Attrs(attribute);
            result.remove(Constants.VERSION_ATTRIBUTE);
            return result;
        }
    }
}
