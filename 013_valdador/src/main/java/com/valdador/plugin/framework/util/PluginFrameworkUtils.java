package com.valdador.plugin.framework.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.DescriptiveResource;
import org.springframework.core.io.Resource;

public abstract class PluginFrameworkUtils {

    public static final String DESCRIPTOR_FILENAME = "valdador-plugin.xml";

    /**
     * The descriptor at the root of the plugin archive; a resource that does not exist when the
     * archive has none. The content is read at once, so the archive file is not kept open.
     */
    public static Resource getDescriptorResource(File pluginFile) {
        String description = DESCRIPTOR_FILENAME + " of [" + pluginFile + "]";
        try (JarFile jar = new JarFile(pluginFile)) {
            ZipEntry entry = jar.getEntry(DESCRIPTOR_FILENAME);
            if (entry == null) {
                return new DescriptiveResource(description);
            }
            try (InputStream in = jar.getInputStream(entry)) {
                return new ByteArrayResource(in.readAllBytes(), description);
            }
        } catch (IOException e) {
            return new DescriptiveResource(description);
        }
    }
}
