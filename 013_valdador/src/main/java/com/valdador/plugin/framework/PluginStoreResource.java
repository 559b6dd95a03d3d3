package com.valdador.plugin.framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource kept in a {@link PluginStore}.
 */
public interface PluginStoreResource {

    String getPath();

    String getAbsolutePath();

    InputStream getInputStream() throws IOException;
}
