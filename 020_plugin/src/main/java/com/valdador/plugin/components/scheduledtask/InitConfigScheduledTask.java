/*
 * Defines a cancelable scheduled task that takes nine optional directory parameters, each
 * defaulting to a PluginDirectory path. On each run it collects the files with the expected
 * extension from every directory and passes them to the matching import service. The calls run one
 * after another in a fixed order: system parameters, XPDL zips, structures, documents, data
 * sources, authorizations, processes, three translation groups, and finally refresh config. Every
 * service receives the task's Logger, so its result summary also appears in the task log.
 */
package com.valdador.plugin.components.scheduledtask;

import com.valdador.plugin.services.datasource.InitAuthorizationService;
import com.valdador.plugin.services.datasource.InitDataSourceService;
import com.valdador.plugin.services.document.InitDocumentsService;
import com.valdador.plugin.services.maps.InitXpdlMapsService;
import com.valdador.plugin.services.pluginconf.InitRefreshPluginConfig;
import com.valdador.plugin.services.process.InitProcessesService;
import com.valdador.plugin.services.structure.InitStructureService;
import com.valdador.plugin.services.sysparam.InitSystemParamService;
import com.valdador.plugin.services.translation.InitTranslationImportService;
import com.valdador.plugin.utils.paths.PluginDirectory;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.configuration.dto.translations.TranslationType;
import com.valdador.pwfl.core.type.Types;

import lombok.extern.slf4j.Slf4j;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import static com.valdador.plugin.utils.files.DirectoryFileFinder.getFilesWithExtensionFromPath;

@Slf4j
@ScheduledTask
public class InitConfigScheduledTask {

    /**
     * Spring injects one import service per kind of configuration. Apart from these references the
     * task keeps no state between runs.
     */
    @Autowired
    InitSystemParamService initSystemParamService;
    @Autowired
    InitDocumentsService initDocumentsService;
    @Autowired
    InitDataSourceService initDataSourceService;
    @Autowired
    InitAuthorizationService initAuthorizationService;
    @Autowired
    InitProcessesService initProcessesService;
    @Autowired
    InitStructureService initStructureService;
    @Autowired
    InitXpdlMapsService initXpdlMapsService;
    @Autowired
    InitTranslationImportService initTranslationImportService;

    @Autowired
    InitRefreshPluginConfig initRefreshPluginConfig;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // Each span from parameter() to create() declares one parameter with an id, a display
        // name, the STRING type, a default directory and the optional flag.
        builder
                .id("init-config-scheduled-task")
                .name("scheduledtask.init-config.name")
                .description("scheduledtask.init-config.desc")
                .cancelable()
                .parameter()
                .id("init-sysparam")
                .name("System parameter files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.SYSPARAM.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-maps")
                .name("Xpdl zip files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.MAPS.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-structures")
                .name("Structure files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.STRUCTURES.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-documents")
                .name("Documents files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.DOCUMENTS.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-data-sources")
                .name("DataSource files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.DATASOURCE.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-authorization")
                .name("Authorization files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.AUTHORIZATION.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-processes")
                .name("Processes files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.PROCESSES.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-translations")
                .name("Translation files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.TRANSLATION.getPath())
                .optional()
                .create()
                .parameter()
                .id("init-refresh-config")
                .name("Refresh config files directory")
                .type(Types.STRING)
                .defaultValue(PluginDirectory.REFRESHCONFIG.getPath())
                .optional()
                .create();
    }

    /**
     * Receives one directory string per declared parameter plus the task Logger. The values are
     * used only to locate files; nothing here checks whether a path exists or whether it is null.
     */
    public void execute(@Param("init-sysparam") String sysParamPath,
                        @Param("init-maps") String mapsPath,
                        @Param("init-structures") String structuresPath,
                        @Param("init-documents") String documentsPath,
                        @Param("init-data-sources") String dataSourcesPath,
                        @Param("init-authorization") String authorizationPath,
                        @Param("init-processes") String processesPath,
                        @Param("init-translations") String translationsPath,
                        @Param("init-refresh-config") String refreshConfigPath,
                        Logger taskLog) {

        // System parameters are imported first, from every .json file found in their directory.
        initSystemParamService.initSystemPrams(getFilesWithExtensionFromPath(sysParamPath, "json"), taskLog);
        // Maps are the only input read as .zip files. All other groups are read as .json.
        initXpdlMapsService.importXpdlFromZip(getFilesWithExtensionFromPath(mapsPath, "zip"), taskLog);
        // Structures, documents, data sources, authorizations and processes each follow the same
        // pattern: one file lookup in their own directory, then one import call with the task log.
        initStructureService.importStructure(getFilesWithExtensionFromPath(structuresPath, "json"), taskLog);
        initDocumentsService.importDocuments(getFilesWithExtensionFromPath(documentsPath, "json"), taskLog);
        initDataSourceService.importDatasource(getFilesWithExtensionFromPath(dataSourcesPath, "json"), taskLog);
        initAuthorizationService.importAuthorization(getFilesWithExtensionFromPath(authorizationPath, "json"), taskLog);
        initProcessesService.importProcesses(getFilesWithExtensionFromPath(processesPath, "json"), taskLog);
        // The same translations path is searched three times, with the extra arguments "system",
        // "custom" and "config". Each result is imported under TranslationType SYSTEM, CUSTOM or
        // CONFIG_ELEMENT respectively, in that order.
        initTranslationImportService.importTranslations(getFilesWithExtensionFromPath(translationsPath, "json", "system"), TranslationType.SYSTEM, taskLog);
        initTranslationImportService.importTranslations(getFilesWithExtensionFromPath(translationsPath, "json", "custom"), TranslationType.CUSTOM, taskLog);
        initTranslationImportService.importTranslations(getFilesWithExtensionFromPath(translationsPath, "json", "config"), TranslationType.CONFIG_ELEMENT, taskLog);
        // Refresh config runs last, after every import above has returned.
        initRefreshPluginConfig.refreshPluginConfig(getFilesWithExtensionFromPath(refreshConfigPath, "json" ), taskLog);
    }
}
