/*
 * Stores plugin files under one root directory on disk, keyed by slash-separated paths relative to
 * that root. Every store overload ends up in the InputStream variant, which normalizes the path
 * and refuses existing files unless overwrite is set. It then creates parent directories, copies
 * the data into a temporary file beside the target and moves it into place. Listing walks the
 * whole tree and rebuilds each key from the file's position under the root. Read, delete and clear
 * act directly on files under the root.
 */
package com.valdador.plugin.framework.core.io;

import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;

@Slf4j
public class FileSystemPluginStore implements PluginStore {

    private static final Logger logger = LoggerFactory.getLogger(FileSystemPluginStore.class);

    private final File root;

    public FileSystemPluginStore(@NonNull File rootDirectory) {
        // The root must already exist as a directory; otherwise Spring's Assert throws
        // IllegalArgumentException during construction.
        Assert.isTrue(rootDirectory.isDirectory(), "Root directory does not exists or its not directory");
        this.root = rootDirectory;
    }

    @Override
    public Map<String, PluginStoreResource> getStoredResources() {
        // A null extension filter accepts every file, and true recurses into subdirectories;
        // directories themselves are not returned.
        Collection<File> files = FileUtils.listFiles(root, null, true);
        URI rootURI = root.toURI();
        Map<String, PluginStoreResource> resources = new HashMap<>();
        for (File file : files) {
            // For example, root file:/data/store/ and file file:/data/store/a/b.jar relativize to
            // a/b.jar, which becomes the map key.
            URI relative = rootURI.relativize(file.toURI());
            String path = relative.getPath();
            resources.put(path, new PluginStoreFileResource(path, file));
        }
        return resources;
    }

    @Override
    public PluginStoreResource store(String path, File file) throws IOException {
        // The shorter overloads default overwrite to false.
        return store(path, file, false);
    }

    @Override
    public PluginStoreResource store(String path, File file, boolean overwrite) throws IOException {
        Assert.notNull(file, "File must not be null");
        // Wrapping the File as a Spring resource lets it reuse the stream-based path.
        return store(path, new FileSystemResource(file), overwrite);
    }

    @Override
    public PluginStoreResource store(String path, Resource resource) throws IOException {
        return store(path, resource, false);
    }

    @Override
    public PluginStoreResource store(String path, Resource resource, boolean overwrite) throws IOException {
        // The stream opened here is closed in the finally block whether or not storing succeeds.
        InputStream inputStream = resource.getInputStream();
        try {
            return store(path, inputStream, overwrite);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public PluginStoreResource store(String path, InputStream inputStream) throws IOException {
        return store(path, inputStream, false);
    }


    @Override
    public PluginStoreResource store(String rawPath, InputStream inputStream, boolean overwrite) throws IOException {
        Assert.hasText(rawPath, "Path must not be empty");
        Assert.notNull(inputStream, "Input stream must not be null");
        // Collapses . and .. segments and drops any trailing separator, so "a/./b/" becomes "a/b";
        // a path whose .. climbs above its start yields null.
        String path = FilenameUtils.normalizeNoEndSeparator(rawPath);
        if (path == null) {
            throw new IllegalArgumentException("Invalid store path [" + rawPath + "]");
        }

        File file = new File(root, path);

        // Without overwrite, an existing target is rejected before anything is written.
        if (!overwrite && file.exists()) {
            throw new IllegalArgumentException("File [" + path + "] already exists in this store:" + this.toString());
        }

        File parent = file.getParentFile();
        try {
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    throw new IOException("Could not create parent directory [" + parent + "]");
                }
            }

            // Creating the temporary file in the target's own directory keeps the following move
            // on the same file system; its name starts with the target's name.
            Path tmp = Files.createTempFile(parent.toPath(), file.getName(), "tmp");
            try {
                Files.copy(inputStream, tmp, StandardCopyOption.REPLACE_EXISTING);
                try {
                    // The target name only appears once the copy is complete.
                    Files.move(tmp, file.toPath(), StandardCopyOption.ATOMIC_MOVE);
                } catch (IOException e) {
                    // Fall back when the file system does not support an atomic move
                    log.warn("Atomic move failed, falling back to standard replace", e);
                    Files.move(tmp, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                // After a successful move the temporary file is already gone, so this only removes
                // leftovers from a failed copy or move.
                Files.deleteIfExists(tmp);
            }

            return new PluginStoreFileResource(path, file);
        } catch (IOException e) {
            // Any I/O failure, including a failed mkdirs, is rethrown with the path and store
            // description, keeping the original cause.
            throw new IOException("Could not store file under [" + path + "] in this store [" + toString() + "]", e);
        }
    }

    @Override
    public PluginStoreResource read(String path) {
        File file = storeFile(path);
        if (file.exists()) {
            return new PluginStoreFileResource(path, file);
        }
        // A missing path gives null rather than an exception.
        return null;
    }

    @Override
    public void delete(PluginStoreResource resource) {
        delete(resource.getPath());
    }

    @Override
    public void delete(String path) {
        File file = storeFile(path);
        if (file.exists()) {
            // deleteQuietly also removes directories recursively and swallows errors.
            FileUtils.deleteQuietly(file);
        }
    }

    @Override
    public void clear() {
        try {
            // Removes everything under the root but keeps the root directory, so the store stays
            // usable; a failure is only logged.
            FileUtils.cleanDirectory(root);
        } catch (IOException e) {
            logger.warn("Error cleaning this store: {}", this.toString());
        }
    }

    private File storeFile(String path) {
        return new File(root, path);
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + root.getAbsolutePath() + "]";
    }
}
