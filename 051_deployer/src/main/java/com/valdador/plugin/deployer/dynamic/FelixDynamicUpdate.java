/*
 * Applies one file change to a running Felix bundle. It copies the bundle's current jar to a
 * sibling dynamic_update.jar, writes or deletes the changed entry inside it through a zip file
 * system, and reflectively calls the framework's internal BundleImpl.revise with the new jar's
 * URI. The updated resource is then looked up through the plugin and passed to every
 * DynamicUpdateHandler bean so view, message and script caches drop stale content. The plugin must
 * be an OsgiPlugin whose bundle content is a JarContent, or the casts fail.
 */
package com.valdador.plugin.deployer.dynamic;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.core.OsgiPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.BundleRevisionImpl;
import org.apache.felix.framework.cache.BundleArchive;
import org.apache.felix.framework.cache.JarContent;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleRevision;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class FelixDynamicUpdate implements DynamicUpdate {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Loaded once at class initialization; if the class is not visible to this class loader,
     * initialization fails with the wrapped IllegalStateException.
     */
    private static final Class<?> BUNDLE_IMPL_CLASS;
    static {
        try {
            BUNDLE_IMPL_CLASS = FelixDynamicUpdate.class.getClassLoader().loadClass("org.apache.felix.framework.BundleImpl");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Could not load [org.apache.felix.framework.BundleImpl]", e);
        }
    }

    /**
     * Spring injects every DynamicUpdateHandler bean here.
     */
    @Autowired
    private List<DynamicUpdateHandler> updateHandlers;

    @Override
    public void update(Plugin plugin, Path resource, Path relativePath) throws Exception {
        Bundle bundle = ((OsgiPlugin) plugin).getBundle();

        BundleRevisionImpl revision = (BundleRevisionImpl) bundle.adapt(BundleRevision.class);
        JarContent content = (JarContent) revision.getContent();
        Path entry = content.getFile().toPath();
        // For content file ".../bundle.jar" the working copy is ".../dynamic_update.jar" in the
        // same directory, and each update overwrites that same file.
        Path updatedEntry = entry.resolveSibling("dynamic_update.jar");
        // Edits go to a copy, so the jar the current revision reads from stays untouched until
        // revise switches over.
        Files.copy(entry, updatedEntry, StandardCopyOption.REPLACE_EXISTING);
        updateBundleArchive(updatedEntry, resource, relativePath);
        updateRevision(bundle, updatedEntry);

        logger.info("Plugin [{}] resource [{}] has beeen updated", plugin, relativePath);

        // Resolved after revise, so handlers receive the resource from the updated content.
        Resource updated = plugin.getResource(relativePath.toString());
        for (DynamicUpdateHandler updateHandler : updateHandlers) {
            try {
                logger.debug("Invoking dynamic update handler: {}", updateHandler);
                updateHandler.resourceUpdated(updated, plugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateBundleArchive(Path bundleZip, Path resource, Path relativePath) throws IOException {
        // The "jar:" scheme over the file URI opens the zip through the JDK zip file system
        // provider; the empty env sets no create flag, which suits a file that was just copied.
        URI uri = URI.create("jar:" + bundleZip.toUri());
        Map<String, String> env = Collections.emptyMap();

        // Closing the file system writes the changed entries back into the jar file, which has to
        // happen before revise reads it.
        try (FileSystem fs = FileSystems.newFileSystem(uri, env)) {
            Path entry = fs.getPath(relativePath.toString());
            // A missing source file means it was deleted in the project, so its entry is removed;
            // deleteIfExists tolerates an entry that was never in the jar.
            if (Files.exists(resource)) {
                if (Files.isDirectory(entry)) {
                    Files.createDirectories(entry);
                } else if (entry.getParent() != null) {
                    // Parent folders must exist inside the zip before Files.copy can write a
                    // nested entry.
                    Files.createDirectories(entry.getParent());
                }
                Files.copy(resource, entry, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.deleteIfExists(entry);
            }
        }
    }

    private void updateRevision(Bundle bundle, Path updatedBundleContent) {
        try {
            reviseBundle(bundle, updatedBundleContent);
        } catch (Exception e) {
            // Reflection errors, including one wrapping a failure of revise itself, reach Updater
            // unchecked, which then marks the project pending.
            throw new RuntimeException("Error invoking BundleImpl", e);
        }
    }

    private void reviseBundle(Bundle bundle, Path content) throws Exception {
        // revise is not part of the public Bundle interface, so it is looked up on the
        // implementation class and made accessible before the call.
        Method reviseMethod = BUNDLE_IMPL_CLASS.getDeclaredMethod("revise", String.class, InputStream.class);
        reviseMethod.setAccessible(true);
        reviseMethod.invoke(bundle, content.toUri().toString(), null);
    }

    private BundleArchive getBundleArchive(Bundle bundle) throws Exception {
        Method getArchiveMethod = BUNDLE_IMPL_CLASS.getDeclaredMethod("getArchive");
        getArchiveMethod.setAccessible(true);
        return (BundleArchive) getArchiveMethod.invoke(bundle);
    }

}
