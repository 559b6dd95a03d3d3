/*
 * Upgrade task that copies the bundled Edge driver binaries, the extensionless one and the .exe,
 * from the classpath into an edgeDriver folder under the directory in the plusworkflow.home system
 * property. run copies both in turn and overwrites earlier copies; rollback leaves files in place.
 */
package com.valdador.plugin.datasource.rpa.upgrader;

import com.valdador.upgrader.change.task.Task;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;

public class CopyEdgeDriversToHomeDirectory implements Task {

    private static final String HOME_DIRECTORY = "plusworkflow.home";

    @Override
    public void run() {
        copyFile("seleniumwebdrivers/edgedriver.139.0.3405.125/msedgedriver");
        copyFile("seleniumwebdrivers/edgedriver.139.0.3405.125/msedgedriver.exe");
    }

    @Override
    public void rollback() throws Exception {
        // Do nothing.
    }

    @SneakyThrows
    private void copyFile(String fileToCopy) {
        // getResource returns null for an absent resource, so a missing driver ends in a
        // NullPointerException; @SneakyThrows lets checked I/O errors escape run unwrapped.
        try (InputStream fileInputStream = getClass().getClassLoader().getResource(fileToCopy).openStream()) {
            Path destinationPath = Paths.get(System.getProperty(HOME_DIRECTORY), "edgeDriver", FilenameUtils.getName(fileToCopy));
            // Create directories if they don't exist
            if (!Files.exists(destinationPath)) {
                // This also creates the parent folders the copy needs; REPLACE_EXISTING lets the
                // copy replace the empty directory left at the target.
                Files.createDirectories(destinationPath);
            }
            Files.copy(
                    fileInputStream,
                    destinationPath,
                    StandardCopyOption.REPLACE_EXISTING
            );
        }
    }

}
