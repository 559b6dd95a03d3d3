/*
 * Copies a resource from the classpath to a path under the directory named by the
 * "plusworkflow.home" system property, creating any missing parent directories and overwriting an
 * existing file. Subclasses set schemaName before calling the one-argument copyFile, because that
 * value is read at the moment the destination is built.
 */
package com.valdador.plugin.plusksef.upgrader;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;

@NoArgsConstructor
public class AddDocumentSchemaToTempDirectory {

    /**
     * Names the subfolder under files/ksef/ and defaults to "v1" until a setter call changes it.
     */
    @Setter
    private String schemaName = "v1";
    private static final String PLUSWORKFLOW_HOME = "plusworkflow.home";
    private static final String KSEF_INVOICE_SCHEMA_DIR = "files/ksef/";


    @SneakyThrows
    void copyFile(String fileToCopy) {
        // With schema "v2", the resource "ksefDocumentTemplate/v2/styl.xsl" goes to
        // "files/ksef/v2/styl.xsl". Only the last segment of the resource path is kept.
        copyFile(fileToCopy, Paths.get(KSEF_INVOICE_SCHEMA_DIR, schemaName, FilenameUtils.getName(fileToCopy)).toString());
    }

    @SneakyThrows
    void copyFile(String fileToCopy, String homeDestinationDir) {
        // If the system property is unset, Paths.get receives null and throws.
        Path destinationPath = Paths.get(System.getProperty(PLUSWORKFLOW_HOME), homeDestinationDir);

        // getResource gives null for a resource that is missing, so openStream then throws.
        // @SneakyThrows rethrows checked IOExceptions without declaring them.
        try (InputStream fileInputStream = this.getClass().getClassLoader()
                .getResource(fileToCopy).openStream();
        ) {
            Path parentDirectory = destinationPath.getParent();
            if (parentDirectory != null && !Files.exists(parentDirectory)) {
                Files.createDirectories(parentDirectory);
            }

            // REPLACE_EXISTING lets a rerun of the task overwrite earlier copies.
            Files.copy(fileInputStream, destinationPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
