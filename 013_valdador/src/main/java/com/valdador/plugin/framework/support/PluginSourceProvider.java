/*
 * Prepares a plugin jar for installation. It hashes the raw bytes with SHA-256 to get a content
 * id, then sets the symbolic name, activator and content id headers in the manifest. It streams
 * the jar through JakartaJarRewriter into a temporary file. processPluginArchive returns a
 * PluginArchive that reads that file and deletes it when the stream closes. getPluginSource copies
 * that stream into a second temporary file for callers that need a File.
 */
package com.valdador.plugin.framework.support;

import com.google.common.hash.Hashing;
import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.config.PluginDescriptor;
import com.valdador.plugin.framework.core.OsgiPluginActivator;
import com.valdador.plugin.framework.core.jakarta.JakartaJarRewriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PluginSourceProvider {

    private static final Attributes.Name SYMBOLIC_NAME = new Attributes.Name("Bundle-SymbolicName");
    private static final Attributes.Name ACTIVATOR_NAME = new Attributes.Name("Bundle-Activator");
    public static final Attributes.Name CONTENT_ID_NAME = new Attributes.Name("Plugin-ContentId");

    private final JakartaJarRewriter jakartaJarRewriter;

    public PluginSourceProvider() {
        jakartaJarRewriter = new JakartaJarRewriter();
    }

    /**
     * The processed archive in a temporary file, which the caller deletes.
     */
    public File getPluginSource(@NonNull PluginDescriptor descriptor, @NonNull File file) throws IOException {
        // The descriptor key becomes part of the temp-file prefix, so a key of demo gives a name
        // starting with plugin-source-demo.
        Path source = java.nio.file.Files.createTempFile("plugin-source-%s".formatted(descriptor.getKey()), ".jar");
        // Closing the archive closes its DELETE_ON_CLOSE stream, so the preprocessed file is
        // removed once copied and only the returned file remains.
        try (PluginArchive archive = processPluginArchive(descriptor, file)) {
            java.nio.file.Files.copy(archive.contentStream(), source, StandardCopyOption.REPLACE_EXISTING);
        }
        return source.toFile();
    }

    public PluginArchive processPluginArchive(@NonNull PluginDescriptor descriptor, @NonNull File file) throws IOException {
        return processPluginArchive(descriptor, Files.asByteSource(file));
    }

    public PluginArchive processPluginArchive(@NonNull PluginDescriptor descriptor, @NonNull ByteSource source) throws IOException {
        log.info("Processing plugin before installation [{}]", descriptor);

        Path output = java.nio.file.Files.createTempFile("plugin-preprocess-%s".formatted(descriptor.getKey()), ".jar");
        // The hash covers the original bytes before any rewriting, and it reads the source once;
        // the jar stream below reads it a second time.
        String contentId = contentId(source);

        try (JarInputStream inputStream = new JarInputStream(source.openStream());
             JarOutputStream outputStream = new JarOutputStream(java.nio.file.Files.newOutputStream(output))) {
            // The input must begin with a manifest, since getManifest yields null otherwise and
            // the result is used directly by processManifest and the version lookup.
            var manifest = inputStream.getManifest();

            // processManifest edits this same Manifest object, so the Bundle-Version read below
            // comes from the modified headers.
            jakartaJarRewriter.rewriteJar(inputStream, outputStream, processManifest(manifest, descriptor, contentId));

            // The returned stream reads the rewritten jar and deletes it on close, which makes
            // closing the PluginArchive the caller's job.
            return new PluginArchive(
                    java.nio.file.Files.newInputStream(output, StandardOpenOption.DELETE_ON_CLOSE),
                    descriptor,
                    Version.parse(manifest.getMainAttributes().getValue("Bundle-Version")),
                    ContentId.wrap(contentId)
            );
        }
    }

    /**
     * Edits the given manifest in place and returns it; put replaces any existing value of these
     * three headers, so a jar's own symbolic name or activator is always overwritten.
     */
    public Manifest processManifest(Manifest manifest, PluginDescriptor descriptor, String hash) {
        log.info("Setting header [{}] -> [{}]", SYMBOLIC_NAME, descriptor.getKey());
        manifest.getMainAttributes().put(SYMBOLIC_NAME, descriptor.getKey());

        log.info("Setting header [{}] -> [{}]", ACTIVATOR_NAME, OsgiPluginActivator.class.getName());
        manifest.getMainAttributes().put(ACTIVATOR_NAME, OsgiPluginActivator.class.getName());

        log.info("Setting header [{}] -> [{}]", CONTENT_ID_NAME, hash);
        manifest.getMainAttributes().put(CONTENT_ID_NAME, hash);

        return manifest;
    }

    private static String contentId(ByteSource source) throws IOException {
        // HashCode prints as lowercase hex, so the id is sha256: followed by 64 hex characters.
        return "sha256:" + source.hash(Hashing.sha256());
    }

}
