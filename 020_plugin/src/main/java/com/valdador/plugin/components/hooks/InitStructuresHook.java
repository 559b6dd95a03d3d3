/*
 * Gathers the files found in the structures plugin directory and passes the whole collection in
 * one call to InitStructureService.importStructure. No exception is caught in start, so any
 * failure raised by the service propagates to the caller of this hook, and stop does nothing.
 */
package com.valdador.plugin.components.hooks;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.services.structure.InitStructureService;
import com.valdador.plugin.utils.files.DirectoryFileFinder;
import com.valdador.plugin.utils.paths.PluginDirectory;

import java.io.File;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InitStructuresHook implements PluginHook {

    @Autowired
    InitStructureService initStructureService;


    @Override
    public void start() throws PluginsException {
        Collection<File> files = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.STRUCTURES);
        initStructureService.importStructure(files);
    }

    @Override
    public void stop() throws PluginsException {
    }

}
