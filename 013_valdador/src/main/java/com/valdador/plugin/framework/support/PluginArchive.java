package com.valdador.plugin.framework.support;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.config.PluginDescriptor;

import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

/**
 * Represents an archive of a plugin.
 *
 * @param contentStream contains bytes from which an archive is made
 * @param descriptor    a plugin descriptor provided inside the archive
 * @param version       a version of the plugin
 * @param contentId     an identifier of the content
 */
public record PluginArchive(@NonNull InputStream contentStream, @NonNull PluginDescriptor descriptor,
                            @NonNull Version version, @NonNull ContentId contentId) implements AutoCloseable {

    /**
     * The key always comes from the packaged descriptor, not from the archive itself.
     */
    public String pluginKey() {
        return descriptor.getKey();
    }

    /**
     * The archive owns contentStream, so closing the archive closes it; read the content before
     * close.
     */
    @Override
    public void close() throws IOException {
        contentStream.close();
    }

}
