package com.valdador.plugin.tools.service;

/**
 * Interface copying service, to copy files.
 */
public interface CopyingFileService {

    /**
     * The method copies a document.
     *
     * @param sourceFilePath       the source file
     * @param destinationFilePath  the destination file
     * @param overwriteExistingTag overwrite existing file with tag
     * @return true if operation is success
     */
    boolean copyDocument(final String sourceFilePath,
                         final String destinationFilePath,
                         final boolean overwriteExistingTag);
}
