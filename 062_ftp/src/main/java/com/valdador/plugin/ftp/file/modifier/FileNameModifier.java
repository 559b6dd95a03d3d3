/*
 * Produces a file name that is not yet in a shared set of names and adds the chosen name to that
 * set. On a collision it tries " (1)", " (2)" and so on, inserted before the extension. Each call
 * changes the set passed to the constructor.
 */
package com.valdador.plugin.ftp.file.modifier;

import java.util.Set;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileNameModifier {

    private static final Logger log = LoggerFactory.getLogger(FileNameModifier.class);
    private final Set<String> existingFileNames;

    public FileNameModifier(@NonNull Set<String> existingFileNames) {
        log.debug("Constructor");
        this.existingFileNames = existingFileNames;
    }

    public String changeFileName(String fileName) {
        String newFileName = fileName;
        // Set.add returns false while the name is already present. Each retry is built from the
        // original name, not the last attempt, so with "a.txt" and "a (1).txt" taken the result is
        // "a (2).txt".
        for (int i = 1; !existingFileNames.add(newFileName); i++) {
            newFileName = addDigitToExistingFile(i, fileName);
        }
        return newFileName;
    }

    // Appends " (digit)" to the base name, before the extension if there is one
    private String addDigitToExistingFile(int digit, String fileName) {
        String[] fileNameParts = fileName.split("\\.");
        // A name with no dot gets the suffix at the end. So does a leading-dot name such as
        // ".bashrc", which splits to ["", "bashrc"] and becomes ".bashrc (1)". Otherwise the
        // suffix goes before the last part, so "a.b.c" becomes "a.b (1).c".
        if (fileNameParts.length == 1 || (fileNameParts.length == 2 && StringUtils.isBlank(fileNameParts[0]))) {
            fileNameParts[fileNameParts.length - 1] = fileNameParts[fileNameParts.length - 1] + " (" + digit + ")";
        } else {
            fileNameParts[fileNameParts.length - 2] = fileNameParts[fileNameParts.length - 2] + " (" + digit + ")";
        }
        return String.join(".", fileNameParts);
    }

}
