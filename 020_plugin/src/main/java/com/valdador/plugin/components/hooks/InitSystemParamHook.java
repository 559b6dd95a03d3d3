/*
 * Gathers the files found in the system parameter plugin directory and passes the whole collection
 * in one call to InitSystemParamService.initSystemPrams. No exception is caught in start, so any
 * failure raised by the service propagates to the caller of this hook, and stop does nothing.
 */
package com.valdador.plugin.components.hooks;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.services.sysparam.InitSystemParamService;
import com.valdador.plugin.utils.files.DirectoryFileFinder;
import com.valdador.plugin.utils.paths.PluginDirectory;

import java.io.File;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InitSystemParamHook implements PluginHook {

    @Autowired
    InitSystemParamService initSystemParamService;

    @Override
    public void start() throws PluginsException {
            Collection<File> files = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.SYSPARAM);
            initSystemParamService.initSystemPrams(files);
    }

    @Override
    public void stop() throws PluginsException {
    }
}
