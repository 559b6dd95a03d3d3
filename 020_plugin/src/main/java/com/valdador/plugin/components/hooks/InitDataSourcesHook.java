/*
 * Collects files from the data source plugin directory and passes them to InitDataSourceService,
 * then collects files from the authorization directory and passes them to
 * InitAuthorizationService. Nothing is caught here, so an exception from the data source import
 * leaves start before authorization files are read.
 */
package com.valdador.plugin.components.hooks;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.services.datasource.InitAuthorizationService;
import com.valdador.plugin.services.datasource.InitDataSourceService;
import com.valdador.plugin.utils.files.DirectoryFileFinder;
import com.valdador.plugin.utils.paths.PluginDirectory;

import java.io.File;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InitDataSourcesHook implements PluginHook {

    @Autowired
    InitDataSourceService initDataSourceService;
    @Autowired
    InitAuthorizationService initAuthorizationService;


    @Override
    public void start() throws PluginsException {
        // Data sources are imported before authorization files; the two steps share no state in
        // this class, only this call order.
        Collection<File> files = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.DATASOURCE);
        initDataSourceService.importDatasource(files);
        Collection<File> restAuthFiles = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.AUTHORIZATION);
        initAuthorizationService.importAuthorization(restAuthFiles);
    }

    @Override
    public void stop() throws PluginsException {
    }
}
