package com.valdador.plugin.utils.files;

import com.valdador.plugin.utils.paths.PluginDirectory;

import java.io.File;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Collections;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that list files by extension under a path. They return an empty list instead of
 * failing when the path is blank or the folder is missing.
 */
@Slf4j
public class DirectoryFileFinder {
    /**
     * Searches for files in directory, including its subfolders
     * @param pluginDirectory define {@link PluginDirectory} to search files
     * @return {@link Collection<File>} containing found files
     */
    public static Collection<File> getFilesWithExtension(PluginDirectory pluginDirectory) {
        return getFilesWithExtensionFromPath(pluginDirectory.getPath(), pluginDirectory.getExtension(), null);
    }

    /**
     * Searches for files in subFolder of the directory
     * @param pluginDirectory define {@link PluginDirectory} to search files
     * @param subFolder specify folder name inside plugin directory where files will be imported from
     * @return {@link Collection<File>} containing found files
     */
    public static Collection<File> getFilesWithExtension(PluginDirectory pluginDirectory, String subFolder) {
        return getFilesWithExtensionFromPath(pluginDirectory.getPath(), pluginDirectory.getExtension(), subFolder);
    }

    /**
     * Searches for files in directory, including its subfolders
     * @param pathToConfig define path to directory as {@link String}
     * @param extension define comma-separated file extensions to search for
     * @return {@link Collection<File>} containing found files
     */
    public static Collection<File> getFilesWithExtensionFromPath(String pathToConfig, String extension) {
        return getFilesWithExtensionFromPath(pathToConfig, extension, null);
    }

    /**
     * Searches for files in directory or, if subFolder is given, only in that subFolder
     * @param pathToConfig define path to directory as {@link String}
     * @param extension define comma-separated file extensions to search for
     * @param subFolder specify folder name inside plugin directory where files will be imported from
     * @return {@link Collection<File>} containing found files
     */
    public static Collection<File> getFilesWithExtensionFromPath(String pathToConfig, String extension, String subFolder) {
        if (StringUtils.isNotBlank(pathToConfig)) {
            if (subFolder != null) {
                // An empty, non-null subFolder still appends "/", so the path ends with a
                // separator.
                pathToConfig = pathToConfig + "/" + subFolder;
            }
            File folder = new File(pathToConfig);
            try {
                // The search recurses only when no subFolder is given. With a subFolder, only that
                // folder's top level is listed. The extension string must not be null. It is split
                // on commas without trimming, so "json,zip" gives [json, zip], but "json, zip"
                // gives " zip".
                return FileUtils.listFiles(folder, extension.split(","), !StringUtils.isNotBlank(subFolder));
            } catch (UncheckedIOException ioException) {
                // A missing folder shows up as UncheckedIOException. It is logged at info level,
                // and the search falls through to the empty result.
                log.info("Folder not found: " + folder.getPath());
            }
        } else {
            log.info("Specified path is empty");
        }
        return Collections.emptyList();
    }

}
