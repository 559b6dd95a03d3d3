/*
 * Plain mutable bean holding a plugin key, a path and an autostart flag, read and written only
 * through its getters and setters, which do no checks.
 */
package com.valdador.plugin.deployer.web.dto;

/**
 * One project mapping as the deployer's page sends and receives it.
 */
public class ProjectDto {

    private String pluginKey;
    private String path;
    /**
     * As a primitive, autostart reads false until setAutostart is called; it can never be null.
     */
    private boolean autostart;

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }
}
