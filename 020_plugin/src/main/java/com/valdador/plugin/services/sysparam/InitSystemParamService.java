/*
 * Applies system parameter values read from JSON files to the running database. Each file becomes
 * a list of SystemParamDto, and entries whose dbTypeList lacks the database type from
 * QaUtilsContext are skipped. The rest are looked up by key and updated through
 * SystemParameterService. Each file is recorded in the shared ResultFileLogger, whose summary is
 * logged after the last file.
 */
package com.valdador.plugin.services.sysparam;

import com.valdador.dbexplorer.database.DatabaseType;
import com.valdador.plugin.components.QaUtilsContext;
import com.valdador.plugin.services.sysparam.dto.SystemParamDto;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.plugin.utils.serializer.Deserializer;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class InitSystemParamService {

    ResultFileLogger fileLogger = new ResultFileLogger(log);

    @Autowired
    SystemParameterService systemParameterService;

    /**
     * Gets system parameters from JSON files and updates system parameters. If systemParameter does not find a
     * parameter will log it.
     */
    public void initSystemPrams(Collection<File> files) {
        // Passing null as the task log means the summary goes only to this class's slf4j logger.
        initSystemPrams(files, null);
    }

    public void initSystemPrams(Collection<File> files, org.apache.log4j.Logger taskLog) {
        DatabaseType currentDbType = QaUtilsContext.getDatabaseType();
        files.forEach(file -> {
            try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                List<SystemParamDto> newParams = Deserializer.getList(reader, SystemParamDto.class);
                newParams.stream()
                        .filter(param -> param.getDbTypeList().contains(currentDbType))
                        .forEach(param -> {
                            SystemParameter systemParameter = systemParameterService.getParameter(param.getParamKey());
                            // An unknown key is only logged at info level; it does not make the
                            // file count as a failure.
                            if (systemParameter == null) {
                                log.info("System parameter with key of " + param.getParamKey() + " does not exist.");
                            } else {
                                systemParameterService.updateValue(param.getNewValue(), systemParameter);
                            }
                        });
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
