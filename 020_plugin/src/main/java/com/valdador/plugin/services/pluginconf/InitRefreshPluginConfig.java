/*
 * Reads each file through the Deserializer as a list of plugin ids and asks the configuration file
 * service to refresh each id's configuration. Each file is recorded as a success or failure in the
 * shared result logger. That logger is written after all files, and also to the task log when one
 * is given.
 */
package com.valdador.plugin.services.pluginconf;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.services.pluginconf.dto.RefreshPluginConfigDto;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.plugin.utils.serializer.Deserializer;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class InitRefreshPluginConfig {

    ResultFileLogger fileLogger = new ResultFileLogger(log);

    @Autowired
    ConfigurationFileService configurationFileService;

    public void refreshPluginConfig(Collection<File> files) {
        refreshPluginConfig(files, null);
    }

    public void refreshPluginConfig(Collection<File> files, org.apache.log4j.Logger taskLog) {
        files.forEach(file -> {
            try (final BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                List<RefreshPluginConfigDto> config = Deserializer.getList(reader, RefreshPluginConfigDto.class);
                // A null list means there is nothing to refresh, but the file still counts as a
                // success.
                if (config != null){
                    config.forEach(c -> configurationFileService.refreshConfiguration(c.getPluginId()));
                }
                fileLogger.addSuccess(file.getName());
            } catch (Throwable e) {
                log.error(e.toString());
                e.printStackTrace();
                fileLogger.addFailure(file.getName());
            }
        });
        fileLogger.logResults();
        if (taskLog != null) {
            fileLogger.logTaskResults(taskLog);
        }
    }
}
