/*
 * Installs or updates plugin files from two bundled-plugin sources: first the host's optional
 * directory, then a "bundled-plugins" classpath directory. For each file it reads a descriptor,
 * then looks up an installed plugin by that descriptor's key. It installs and starts the plugin
 * when none is found, and updates it only when the file's manifest version is strictly newer and
 * neither version is a snapshot. A failure on one file is logged and that file is skipped. The
 * injected framework and descriptor reader must be set before deploy() runs.
 */
package com.valdador.plugin.framework.core.support;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.config.PluginDescriptor;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.framework.util.Exceptions;
import com.valdador.plugin.framework.util.osgi.BundleUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.extern.slf4j.Slf4j;

import org.osgi.framework.Version;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

@Slf4j
public class PluginDeployer {

    public static final String BUNDLED_PLUGINS_DIR = "bundled-plugins";

    @Autowired
    private OsgiPluginFramework framework;

    @Autowired
    private PluginDescriptorReader descriptorReader;

    /**
     * Deploys bundled plugins from the host's bundled plugins directory and from the
     * "bundled-plugins" classpath directory.
     */
    public void deploy() {
        // The host directory is handled first, so the classpath copy is compared against whatever
        // the host directory just installed.
        Exceptions.safe(() -> framework.getHost().bundledPluginsDirectory()
                .ifPresent(this::deploy));

        Exceptions.safe(() -> {
            Resource pluginsDir = new ClassPathResource(BUNDLED_PLUGINS_DIR);
            if (pluginsDir.exists()) {
                // Paths.get on a URI works only for file-system URIs. A directory packed inside a
                // jar yields a jar: URI, which fails here.
                deploy(Paths.get(pluginsDir.getURI()));
            } else {
                log.debug("Classpath resource '{}' directory does not exists", pluginsDir);
            }
        });
    }

    private void deploy(Path directory) {
        if (Files.notExists(directory) || !Files.isDirectory(directory)) {
            log.debug("Bundled plugins directory [{}] does not exists or it's not a directory", directory);
            return;
        }

        log.info("Deploying bundled plugins from directory [{}]", directory);
        // Every entry is tried, including subdirectories, in the order listFiles returns them.
        for (File pluginFile : directory.toFile().listFiles()) {
            try {
                log.debug("Trying to install or update bundled plugin from file [{}]", pluginFile.getName());
                PluginDescriptor descriptor = descriptorReader.readDescriptor(pluginFile);
                OsgiPlugin plugin = framework.getPlugin(descriptor.getKey());
                // A plugin installed from a new file is started immediately, but an updated plugin
                // receives no start call here.
                if (plugin == null) {
                    plugin = framework.installPlugin(pluginFile);
                    plugin.start();
                } else if (shouldUpdatePlugin(plugin, pluginFile)) {
                    plugin.update(pluginFile);
                }
            } catch (Exception e) {
                log.warn("Could not install or update bundled plugin [{}] - this plugin will be ignored", pluginFile, e);
            }
        }
    }

    /**
     * If installed is 1.2.0, then a file at 1.3.0 returns true and a file at 1.2.0 returns false.
     * A file whose manifest version reads as null also returns false.
     */
    private boolean shouldUpdatePlugin(Plugin installedPlugin, File newPluginFile) {
        Version version = BundleUtils.readBundleVersionFromManifest(newPluginFile);
        if (version != null) {
            // An OSGi version needs a dot before the qualifier, so parseVersion rejects
            // "1.0-SNAPSHOT". That exception reaches the per-file catch.
            Version current = Version.parseVersion(installedPlugin.getVersion());
            if (isSnapshot(current) || isSnapshot(version)) {
                log.info("New version [{}] or current version [{}] of plugin [{}] is snapshot." +
                        "Cannot decide which one is newest.", version, current, installedPlugin);
                return false;
            }

            if (version.compareTo(current) > 0) {
                log.info("New plugin version [{}] is greater than current plugin version [{}] - plugin [{}] will be updated", version, current, installedPlugin);
                return true;
            } else {
                log.info("New plugin version [{}] is same or lower than current plugin version [{}] - plugin [{}] will NOT be updated", version, current, installedPlugin);
            }
        }
        return false;
    }

    private boolean isSnapshot(Version version) {
        return version.getQualifier().contains("SNAPSHOT");
    }
}
