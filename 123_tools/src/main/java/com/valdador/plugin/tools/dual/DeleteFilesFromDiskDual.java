/*
 * Workflow application and variable setter that deletes files matching a filename pattern from a
 * directory under the platform home directory, optionally searching subdirectories. execute and
 * set both delegate to run, which checks the pattern, resolves the directory against the
 * plusworkflow.home system property, rejects paths that leave it, and passes the work to
 * DeletingFileService. Any failure on the way comes back as an AcceptanceException with a
 * translated message.
 */
package com.valdador.plugin.tools.dual;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.service.DeletingFileService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
public class DeleteFilesFromDiskDual {

    private static final Logger log = LoggerFactory.getLogger(DeleteFilesFromDiskDual.class);

    @Autowired
    private DeletingFileService deletingFileService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // The directory defaults to the platform file separator, which after resolveDirectory
        // means the home directory itself; searchInSubdirectories has no default.
        builder
                .id("tools.delete-files-from-disk-dual")
                .name("tools.delete-files-from-disk-dual.name")
                .description("tools.delete-files-from-disk-dual.desc")
                .category(Categories.TOOLS)
                .icon(SilkIconPack.APPLICATION_DELETE)

                // Input parameters
                .parameter()
                .id("directory")
                .name("tools.delete-files-from-disk-dual.param.directory.name")
                .description("tools.delete-files-from-disk-dual.param.directory.desc")
                .type(Types.STRING)
                .defaultValue(FileSystems.getDefault().getSeparator())
                .create()
                .parameter()
                .id("filename")
                .name("tools.delete-files-from-disk-dual.param.filename.name")
                .description("tools.delete-files-from-disk-dual.param.filename.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("searchInSubdirectories")
                .name("tools.delete-files-from-disk-dual.param.searchInSubdirectories.name")
                .description("tools.delete-files-from-disk-dual.param.searchInSubdirectories.desc")
                .type(Types.BOOLEAN)
                .create();
    }

    public void execute(Translator translator,
                        @Param String directory,
                        @Param String filename,
                        @Param Boolean searchInSubdirectories) throws AcceptanceException {
        run(translator, directory, filename, searchInSubdirectories);
    }

    public void set(Translator translator,
                    @Param String directory,
                    @Param String filename,
                    @Param Boolean searchInSubdirectories) throws AcceptanceException {
        run(translator, directory, filename, searchInSubdirectories);
    }

    private void run(Translator translator,
                     String directory,
                     String filename,
                     Boolean searchInSubdirectories) throws AcceptanceException {
        try {
            String resolvedRegex = resolveRegex(filename);
            String resolvedDirectory = resolveDirectory(directory);
            // The translated message is fetched once and passed to the service for use with its
            // own deletion failures.
            String errorMessage = translator.getMessage("tools.delete-files-from-disk-dual.message.exception.fileDeletingException");

            log.info("Resolved regex: " + resolvedRegex);
            log.info("Resolved directory: " + resolvedDirectory);
            deletingFileService.deleteFiles(resolvedDirectory, resolvedRegex, searchInSubdirectories, errorMessage);
        } catch (Exception e) {
            throw new AcceptanceException(
                    translator.getMessage("tools.delete-files-from-disk-dual.message.errorLabel") + " " +
                            translator.getMessage("tools.delete-files-from-disk-dual.name") + ". " +
                            translator.getMessage("tools.delete-files-from-disk-dual.message.errorMessageLabel") + " " + e.getMessage()
            );
        }
    }

    /**
     * The filename is passed on unchanged as the regex; an empty one fails the Assert, and a null
     * one throws NullPointerException, both turned into AcceptanceException by run.
     */
    private String resolveRegex(String userRegex) {
        Assert.isTrue(!userRegex.isEmpty(), "Filename is empty");
        return userRegex;
    }

    /**
     * Home and the normalized user path are joined as plain strings, so the user path is expected
     * to start with a separator: home "/opt/pw" with "/logs/../tmp" gives "/opt/pw/tmp". The check
     * compares absolute, normalized paths component by component, so "../x" gives "/opt/pw../x",
     * which normalizes to "/opt/x" and is rejected. The returned value is the joined string, not
     * the normalized one. If the property is unset, both paths begin with "null".
     */
    private String resolveDirectory(String userDirectory) throws IllegalArgumentException {
        String homePath = System.getProperty("plusworkflow.home");
        String normalizedPath = Paths.get(userDirectory).normalize().toString();
        String resolvedPath = homePath + normalizedPath;

        Path basePath = Paths.get(String.valueOf(homePath)).toAbsolutePath().normalize();
        Path targetPath = Paths.get(resolvedPath).toAbsolutePath().normalize();
        if (!targetPath.startsWith(basePath)) {
            throw new IllegalArgumentException("Directory " + userDirectory + " is outside of the home directory");
        }

        return resolvedPath;
    }
}
