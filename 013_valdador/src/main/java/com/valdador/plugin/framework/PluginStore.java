package com.valdador.plugin.framework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * Private file storage of a plugin, kept in the framework home directory.
 */
public interface PluginStore {

    Map<String, PluginStoreResource> getStoredResources();

    PluginStoreResource store(String path, File file) throws IOException;

    PluginStoreResource store(String path, File file, boolean overwrite) throws IOException;

    PluginStoreResource store(String path, Resource resource) throws IOException;

    PluginStoreResource store(String path, Resource resource, boolean overwrite) throws IOException;

    PluginStoreResource store(String path, InputStream inputStream) throws IOException;

    PluginStoreResource store(String path, InputStream inputStream, boolean overwrite) throws IOException;

    /**
     * Returns the stored resource at the path, or null if nothing is stored there.
     */
    PluginStoreResource read(String path);

    void delete(PluginStoreResource resource);

    void delete(String path);

    void clear();
}
