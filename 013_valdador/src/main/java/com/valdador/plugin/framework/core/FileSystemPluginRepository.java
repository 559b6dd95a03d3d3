/*
 * Keeps plugin archives as jar files under a root directory, one subdirectory per plugin key,
 * named from key, version and an encoded content id. Writing copies the archive stream into a new
 * file once and leaves an existing file untouched. Reading checks that the file exists, parses its
 * descriptor again and opens a fresh stream over the file. Both directions build the path with the
 * same method, so a key, version and content id triple always maps to one file.
 */
package com.valdador.plugin.framework.core;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.support.PluginArchive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;

@Slf4j
@RequiredArgsConstructor
public class FileSystemPluginRepository implements PluginRepository {

    private final Path root;
    private final PluginDescriptorReader descriptorReader;

    @Override
    @SneakyThrows
    public void write(PluginArchive archive) {
        var target = resolvePath(archive.pluginKey(), archive.version(), archive.contentId());
        log.info("Storing {}@{} under file:{}", archive.pluginKey(), archive.version(), target);
        // When the file exists the archive stream is never opened. CREATE_NEW makes the open fail
        // if the file appears between this check and the write; @SneakyThrows passes that
        // IOException on unchecked.
        if (!Files.exists(target)) {
            Files.createDirectories(target.getParent());
            try (var in = archive.contentStream();
                 var out = Files.newOutputStream(target, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
                // transferTo returns the number of bytes copied, which is only logged.
                long written = in.transferTo(out);
                log.info("Written {} into {}", FileUtils.byteCountToDisplaySize(written), target);
            }
        }
    }

    @Override
    @SneakyThrows
    public Optional<PluginArchive> read(String pluginKey, Version version, ContentId contentId) {
        var target = resolvePath(pluginKey, version, contentId);
        return Files.exists(target)
                ? Optional.of(toArchive(target, pluginKey, version, contentId))
                : Optional.empty();
    }

    @Override
    public PluginArchive readOrThrow(String pluginKey, Version version, ContentId contentId) {
        return read(pluginKey, version, contentId)
                .orElseThrow(() -> new PluginsException("Plugin archive not found under file:%s".formatted(resolvePath(pluginKey, version, contentId))));
    }

    private PluginArchive toArchive(Path target, String pluginKey, Version version, ContentId contentId)
            throws IOException {
        var descriptor = descriptorReader.readDescriptor(target.toFile());
        // The jar's own descriptor must name the requested key, or an IllegalStateException is
        // thrown.
        Preconditions.checkState(descriptor.getKey().equals(pluginKey));
        // The input stream is opened here and not closed, so closing it is left to whoever
        // consumes the returned archive.
        return new PluginArchive(Files.newInputStream(target, StandardOpenOption.READ), descriptor, version, contentId);
    }

    private Path resolvePath(String pluginKey, Version version, ContentId contentId) {
        // Key "foo" yields "foo/foo-<version>-<encoded content id>.jar", with the version in its
        // string form.
        return root.resolve("%s/%s-%s-%s.jar".formatted(pluginKey, pluginKey, version, filenameSafe(contentId)));
    }

    /**
     * URL-safe base64 without padding keeps the name to letters, digits, "-" and "_"; for example
     * "ab" encodes to "YWI" rather than "YWI=".
     */
    private static String filenameSafe(ContentId contentId) {
        return BaseEncoding.base64Url()
                .omitPadding()
                .encode(contentId.toString().getBytes(StandardCharsets.UTF_8));
    }

}
