/*
 * Creates an empty file in a given directory under a name that does not exist there yet, then
 * removes it when asked. The constructor picks and creates the file; callers read it through
 * getFile or getAbsolutePath and call delete when done.
 */
package com.valdador.plugin.datasource.sap.file;

import java.io.File;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TempFile {

    private static final Logger log = LoggerFactory.getLogger(TempFile.class);

    private File file;

    public TempFile(final String directory, final String fileName) {
        this.file = createEmptyTempFile(directory, fileName);
        log.debug("Created temp file: " + this.file.getAbsolutePath());
    }

    /**
     * An IOException from createNewFile leaves this method unchecked through SneakyThrows, so the
     * constructor can fail with it.
     */
    @SneakyThrows
    File createEmptyTempFile(String directoryPath, final String orgFileName) {
        int i = 0;
        // For "data" the names tried are data.tmp, then data_1.tmp, data_2.tmp, and so on.
        String newFileName = orgFileName + ".tmp";
        File tempFile;

        // Append a numeric suffix until a file name is found that does not exist yet
        do {
            tempFile = new File(directoryPath + "/" + newFileName);
            i++;
            newFileName = orgFileName + "_" + i + ".tmp";
        } while (tempFile.exists());

        tempFile.createNewFile();
        return tempFile;
    }

    @SneakyThrows
    public void delete() {
        // A file that is already gone is skipped silently; forceDelete throws if removal fails.
        if (this.file.exists()) {
            org.apache.commons.io.FileUtils.forceDelete(this.file);
            log.debug("Delete file: " + file.getAbsolutePath());
        }
    }

    public String getAbsolutePath() {
        return this.file.getAbsolutePath();
    }

    public File getFile() {
        return this.file;
    }

}
