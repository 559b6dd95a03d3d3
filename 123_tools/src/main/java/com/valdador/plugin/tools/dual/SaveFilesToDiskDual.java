/*
 * Registers a workflow component that writes files to a directory on disk, reachable through two
 * entry points, execute and set. Both entry points pass their arguments to run. run normalises the
 * filename regex and expands a single directory tag. It then switches on the source string to call
 * one of three SavingFileService methods. Each of those calls receives a FileNameContextUpdater
 * wrapped around the caller's ContextVariables, which writes a file's full name, base name and
 * extension into the three context variables the definition declares.
 */
package com.valdador.plugin.tools.dual;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.savefile.hook.DestinationFileHook;
import com.valdador.plugin.tools.savefile.service.SavingFileService;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@VariableSetter
@ComponentsFormScript("scripts/dynamic-form-pwe/save-files-to-disk-dual-form.js")
public class SaveFilesToDiskDual {

    /**
     * Injected by Spring and used in every switch case of run, so an instance created with new
     * would have it null.
     */
    @Autowired
    private SavingFileService savingFileService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Only filesDownloadingSource and directory are required. Which optional parameters matter
        // depends on the source: PROCESS reads documentClassNamesProcess, ARCHIVE reads
        // documentClassNameArchive and the index pairs, and FILEIDS reads fileIdList.
        // filenameFilter reaches only the first two.
        builder
                .id("tools.save-files-to-disk-dual")
                .name("tools.save-files-to-disk-dual.name")
                .description("tools.save-files-to-disk-dual.desc")
                .category(Categories.TOOLS)
                .icon(SilkIconPack.APPLICATION_GET)
                .contextVariable()
                    .id("fileNameWithExtension")
                    .name("tools.save-files-to-disk-dual.file-name-with-extension.name")
                    .description("tools.save-files-to-disk-dual.file-name-with-extension.desc")
                    .type(Types.STRING)
                    .create()
                .contextVariable()
                    .id("fileNameWithoutExtension")
                    .name("tools.save-files-to-disk-dual.file-name-without-extension.name")
                    .description("tools.save-files-to-disk-dual.file-name-without-extension.desc")
                    .type(Types.STRING)
                    .create()
                .contextVariable()
                    .id("fileExtension")
                    .name("tools.save-files-to-disk-dual.file-extension.name")
                    .description("tools.save-files-to-disk-dual.file-extension.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("filesDownloadingSource")
                    .name("tools.save-files-to-disk-dual.files-downloading-source.name")
                    .description("tools.save-files-to-disk-dual.files-downloading-source.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("documentClassNamesProcess")
                    .name("tools.save-files-to-disk-dual.document-class-names-process.name")
                    .description("tools.save-files-to-disk-dual.document-class-names-process.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("documentClassNameArchive")
                    .name("tools.save-files-to-disk-dual.document-class-name-archive.name")
                    .description("tools.save-files-to-disk-dual.document-class-name-archive.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("indexName")
                    .name("tools.save-files-to-disk-dual.index-name.name")
                    .description("tools.save-files-to-disk-dual.index-name.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("indexValue")
                    .name("tools.save-files-to-disk-dual.index-value.name")
                    .description("tools.save-files-to-disk-dual.index-value.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("fileIdList")
                    .name("tools.save-files-to-disk-dual.file-id-list.name")
                    .description("tools.save-files-to-disk-dual.file-id-list.desc")
                    .type(Types.INTEGER_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("directory")
                    .name("tools.save-files-to-disk-dual.directory.name")
                    .description("tools.save-files-to-disk-dual.directory.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("fileName")
                    .name("tools.save-files-to-disk-dual.file-name.name")
                    .description("tools.save-files-to-disk-dual.file-name.desc")
                    .type(Types.FUNCTION)
                    .optional()
                    .create()
                .parameter()
                    .id("filenameFilter")
                    .name("tools.save-files-to-disk-dual.filename-filter.name")
                    .description("tools.save-files-to-disk-dual.filename-filter.desc")
                    .type(Types.STRING)
                    .optional()
                    .create();
    }

    /**
     * Forwards every argument unchanged to run, so this entry point behaves exactly like set.
     */
    public void execute(final ApplicationContext context,
                        final ContextVariables contextVariables,
                        @Param final String filesDownloadingSource,
                        @Param final String[] documentClassNamesProcess,
                        @Param String documentClassNameArchive,
                        @PairedParam(key = "indexName", value = "indexValue") final Map<String, String> indexesMapping,
                        @Param final Integer[] fileIdList,
                        @Param final String directory,
                        @Param final FunctionCall fileName,
                        @Param final String filenameFilter) {
        run(context, contextVariables, filesDownloadingSource, documentClassNamesProcess,
                documentClassNameArchive, indexesMapping, fileIdList, directory, fileName, filenameFilter);
    }

    /**
     * Same parameters as execute. It compiles because AcceptanceContext, like ApplicationContext,
     * can be passed where run expects a WorkflowContext.
     */
    public void set(final AcceptanceContext context,
                    final ContextVariables contextVariables,
                    @Param final String filesDownloadingSource,
                    @Param final String[] documentClassNamesProcess,
                    @Param String documentClassNameArchive,
                    @PairedParam(key = "indexName", value = "indexValue") final Map<String, String> indexesMapping,
                    @Param final Integer[] fileIdList,
                    @Param final String directory,
                    @Param final FunctionCall fileName,
                    @Param final String filenameFilter) {
        run(context, contextVariables, filesDownloadingSource, documentClassNamesProcess,
                documentClassNameArchive, indexesMapping, fileIdList, directory, fileName, filenameFilter);
    }

    /**
     * The filter and the directory are resolved before dispatch, so a directory holding both tags
     * fails with IllegalArgumentException before the service is called. A null
     * filesDownloadingSource throws NullPointerException from the string switch. A value other
     * than PROCESS, ARCHIVE or FILEIDS matches no case, so nothing is saved and no error is
     * raised.
     */
    private void run(WorkflowContext context, ContextVariables contextVariables, String filesDownloadingSource,
                     String[] documentClassNamesProcess, String documentClassNameArchive,
                     Map<String, String> indexesMapping, Integer[] fileIdList, String directory,
                     FunctionCall fileName, String filenameFilter) {
        // A new hook is built on each call, so names passed to its update land in the variables
        // given to this invocation.
        FileNameContextUpdater fileContext = new FileNameContextUpdater(contextVariables);
        String regexFilter = createFilenameFilter(filenameFilter);
        String resolvedDirectory = resolveDirectory(directory);

        log.debug("Resolved filter: " + regexFilter);
        log.debug("Resolved directory: " + resolvedDirectory);

        switch (filesDownloadingSource) {
            case "PROCESS":
                // Only this branch reads the context, taking the process id from it.
                savingFileService.saveFilesFromProcess(context.getProcessId(), fileContext, resolvedDirectory, fileName,
                        documentClassNamesProcess, regexFilter);
                break;
            case "ARCHIVE":
                savingFileService.saveFilesFromArchive(fileContext, documentClassNameArchive, indexesMapping, resolvedDirectory,
                        fileName, regexFilter);
                break;
            case "FILEIDS":
                // The regex filter is not passed here, so files chosen by id are saved whatever
                // their names.
                savingFileService.saveSelectedFilesByIds(fileContext, fileIdList, resolvedDirectory, fileName);
                break;
        }
    }

    /**
     * Null, empty or whitespace-only input becomes .* and matches any name. Anything else is
     * trimmed and used as the regex, so " .*\.pdf " becomes .*\.pdf.
     */
    private String createFilenameFilter(String userFilter) {
        String filter = ".*";
        if (userFilter != null && !userFilter.trim().isEmpty()) {
            filter = userFilter.trim();
        }
        return filter;
    }

    /**
     * {PWFL_HOME} is replaced with the plusworkflow.home system property and {WORKING_DIRECTORY}
     * with the platform's working-directory parameter. With plusworkflow.home set to /srv/app,
     * "{PWFL_HOME}/exports" becomes "/srv/app/exports". Replacement is literal text, not regex. A
     * null directory fails with NullPointerException at the first contains call.
     */
    private String resolveDirectory(String userDirectory) {
        String homeDirTag = "{PWFL_HOME}";
        String workingDirTag = "{WORKING_DIRECTORY}";

        // Both tags together are rejected. A single tag appearing twice passes this check, and
        // replace then substitutes every occurrence.
        if (userDirectory.contains(homeDirTag) && userDirectory.contains(workingDirTag)) {
            throw new IllegalArgumentException("Filename filter accepts only one tag at a time");
        }

        return userDirectory.replace(homeDirTag, System.getProperty("plusworkflow.home"))
                .replace(workingDirTag, SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY));
    }

    @AllArgsConstructor
    private class FileNameContextUpdater extends DestinationFileHook {
        private ContextVariables contextVariables;

        /**
         * Each call overwrites the three variables, so repeated calls leave the values of the last
         * name given. For "report.final.pdf" the variables become "report.final.pdf",
         * "report.final" and "pdf". A name without a dot yields the name itself and an empty
         * extension.
         */
        @Override
        public void update(final String name) {
            contextVariables.set("fileNameWithExtension", name);
            contextVariables.set("fileNameWithoutExtension", getFileNameWithoutExtension(name));
            contextVariables.set("fileExtension", getFileExtension(name));
        }

        private String getFileExtension(final String fileName) {
            return FilenameUtils.getExtension(fileName);
        }

        private String getFileNameWithoutExtension(final String fileName) {
            return FilenameUtils.removeExtension(fileName);
        }
    }
}
