/*
 * Gathers the files found in the processes plugin directory and passes the whole collection in one
 * call to InitProcessesService.importProcesses. No exception is caught in start, so any failure
 * raised by the service propagates to the caller of this hook; stop does nothing and no state is
 * kept between calls.
 */
package com.valdador.plugin.components.hooks;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.services.process.InitProcessesService;
import com.valdador.plugin.utils.files.DirectoryFileFinder;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.plugin.utils.paths.PluginDirectory;

import java.io.File;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InitProcessesHook implements PluginHook {

    ResultFileLogger hookLogger = new ResultFileLogger(log);

    @Autowired
    InitProcessesService initProcessesService;

    @Override
    public void start() throws PluginsException {
        Collection<File> files = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.PROCESSES);
        initProcessesService.importProcesses(files);
    }

    @Override
    public void stop() throws PluginsException {
    }
}
