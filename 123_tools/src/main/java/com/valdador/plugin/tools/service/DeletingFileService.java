package com.valdador.plugin.tools.service;

import java.io.IOException;

/**
 * Interface deleting service, to represent to deleting files.
 */
public interface DeletingFileService {

    /**
     * The method delete files on given path.
     *
     * @param path                 given path
     * @param fileAgeInDays        given file age
     * @param searchInSubdirectories find in subdirectories
     * @return the number of successfully removed files
     * @throws IOException
     */
    long deleteFiles(final String path, final int fileAgeInDays, final boolean searchInSubdirectories)
            throws IOException;

    /**
     * The method delete files on given path.
     *
     * @param path                 given path
     * @param regex                file mask
     * @param searchInSubdirectories find in subdirectories
     * @param errorMessage         message logged
     * @throws IOException
     */
    void deleteFiles(final String path, final String regex, final boolean searchInSubdirectories, final String errorMessage)
            throws IOException;
}
