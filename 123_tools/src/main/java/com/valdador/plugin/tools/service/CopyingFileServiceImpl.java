package com.valdador.plugin.tools.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Copying file operation implementation.
 */
@Service
public class CopyingFileServiceImpl implements CopyingFileService {

    private static final Logger log = LoggerFactory.getLogger(CopyingFileServiceImpl.class);

    /**
     * The method copies a document.
     *
     * @param sourceFilePath       the source file
     * @param destinationFilePath  the destination file
     * @param overwriteExistingTag overwrite existing file with tag
     * @return true if operation is success
     */
    @Override
    public boolean copyDocument(final String sourceFilePath,
                                final String destinationFilePath,
                                final boolean overwriteExistingTag) {
        // Only IOException is caught and turned into false; other exceptions reach the caller.
        try {
            // Creating missing directories
            Files.createDirectories(Paths.get(destinationFilePath).getParent());

            // Without overwrite, an existing destination is left untouched and the method still
            // returns true. True therefore does not mean a copy took place.
            if (Boolean.TRUE.equals(overwriteExistingTag)) {
                Files.copy(Paths.get(sourceFilePath), Paths.get(destinationFilePath), StandardCopyOption.REPLACE_EXISTING);
            } else if (!Paths.get(destinationFilePath).toFile().exists()) {
                Files.copy(Paths.get(sourceFilePath), Paths.get(destinationFilePath));
            }
            return true;
        } catch (IOException e) {
            log.error("Error copying file: " + e.getMessage(), e);
        }
        return false;
    }
}
