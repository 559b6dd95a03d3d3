/*
 * Identifies a watched project by its plugin id and an existing directory, with an autostart flag
 * and a display name taken from the directory's last path segment. Equality and hash code use only
 * plugin and directory, so Deployer and the monitor can find a registered project again from a
 * freshly built instance.
 */
package com.valdador.plugin.deployer;

import java.io.File;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.util.Assert;

public class Project {

    private String name;
    private String plugin;
    private File directory;

    private boolean autostart;

    /**
     * Defaults autostart to true, as when only a lookup key is needed.
     */
    public Project(String plugin, File directory) {
        this(plugin, directory, true);
    }

    public Project(String plugin, File directory, boolean autostart) {
        Assert.notNull(plugin, "plugin must not be null");
        Assert.notNull(directory, "directory must not be null");
        // Assert throws IllegalArgumentException, so no Project can be built for a missing path or
        // a plain file.
        Assert.isTrue(directory.isDirectory(), "directory.isDirectory() must be true");
        this.plugin = plugin;
        this.directory = directory;
        // For "/work/blog" the name is "blog".
        this.name = directory.getName();
        this.autostart = autostart;
    }

    public String getName() {
        return name;
    }
    
    public String getPlugin() {
        return plugin;
    }
    
    public File getDirectory() {
        return directory;
    }

    public boolean isAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Project) {
            Project other = (Project) obj;
            // autostart and name are left out, so instances differing only in those compare equal
            // and hash alike.
            return other.plugin.equals(plugin) && other.directory.equals(directory);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(plugin).append(directory).toHashCode();
    }
    
    @Override
    public String toString() {
        return name + " (" + plugin + " | " + directory.getAbsolutePath() + ")";
    }
    
}
