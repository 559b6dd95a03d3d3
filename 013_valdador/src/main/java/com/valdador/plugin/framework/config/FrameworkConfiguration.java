package com.valdador.plugin.framework.config;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Configuration of the plugin framework: its home directory and the container properties (keys
 * of {@link OsgiConfiguration}).
 */
public class FrameworkConfiguration {

    public static final String WORK_DIRECTORY = "work";

    private final File homeDirectory;

    private final Map<String, Object> properties;

    public FrameworkConfiguration(File homeDirectory, Map<String, Object> properties) {
        Assert.notNull(homeDirectory, "Home directory must not be null");
        this.homeDirectory = homeDirectory;
        this.properties = properties != null ? new HashMap<>(properties) : Collections.emptyMap();
    }

    public File getHomeDirectory() {
        return homeDirectory;
    }

    /**
     * Directory for the framework's temporary work files, inside the home directory.
     */
    public File getWorkDirectory() {
        return new File(homeDirectory, WORK_DIRECTORY);
    }

    /**
     * Returns the property, or null when it is not set.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
